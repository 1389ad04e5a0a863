// Stand-in for the photo picker's selection builder (see Matisse.java). The fork's short member
// names are kept beside the full ones, as the app calls both.
package com.zhihu.matisse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.telvovan.libcore.net.ServerSettings;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.ui.widget.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private boolean crop;
    private int cropWidth;
    private int cropHeight;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** countable */
    public SelectionCreator a(boolean countable) { return this; }

    /** capture (no camera here) */
    public SelectionCreator b(boolean capture) { return this; }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) { return this; }

    public SelectionCreator a(CaptureStrategy strategy) { return captureStrategy(strategy); }

    /** maxSelectable */
    public SelectionCreator a(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** spanCount of the grid (no grid here) */
    public SelectionCreator b(int spanCount) { return this; }

    public SelectionCreator thumbnailScale(float scale) { return this; }

    public SelectionCreator a(float scale) { return thumbnailScale(scale); }

    public SelectionCreator imageEngine(GlideEngine engine) { return this; }

    public SelectionCreator a(GlideEngine engine) { return imageEngine(engine); }

    /** crop style: the output is the square that the circle is drawn in */
    public SelectionCreator a(CropImageView.Style style) { return this; }

    /** crop the picked image */
    public SelectionCreator c(boolean crop) {
        this.crop = crop;
        return this;
    }

    /** width of the cropped image */
    public SelectionCreator d(int width) {
        this.cropWidth = width;
        return this;
    }

    /** height of the cropped image */
    public SelectionCreator c(int height) {
        this.cropHeight = height;
        return this;
    }

    /** Picks, crops when asked, and gives the paths; nothing to pick completes with no item. */
    public Observable<List<String>> a() {
        return Observable.fromCallable(this::pick).filter(picked -> !picked.isEmpty())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private List<String> pick() throws IOException {
        String setting = ServerSettings.get("picker.folder");
        File folder = setting.isEmpty() ? matisse.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : new File(setting);
        File[] files = folder == null ? null : folder.listFiles(f -> f.isFile() && isImage(f.getName()));
        List<String> paths = new ArrayList<>();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        for (int i = 0; i < files.length && i < maxSelectable; i++) {
            paths.add(crop && cropWidth > 0 && cropHeight > 0 ? crop(files[i]) : files[i].getAbsolutePath());
        }
        return paths;
    }

    private boolean isImage(String name) {
        for (MimeType type : mimeTypes) {
            if (type.matches(name)) {
                return true;
            }
        }
        return false;
    }

    /** The centred square of the image, scaled to the crop size, written to the cache folder. */
    private String crop(File file) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (source == null) {
            return file.getAbsolutePath();
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, cropWidth, cropHeight, true);
        boolean png = file.getName().toLowerCase().endsWith(".png");
        File out = new File(matisse.activity.getCacheDir(), "crop" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, stream);
        }
        return out.getAbsolutePath();
    }
}
