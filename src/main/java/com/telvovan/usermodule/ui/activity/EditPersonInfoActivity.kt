/*
 * Shows and edits the user's profile. On start it fetches the person detail from the server,
 * passes it through DataUtil, and fills the rows; once a real name exists, the real-name, sex and
 * birthday rows are locked. Nickname and signature are edited on routed screens that report back
 * through RxBus events, which rewrite the rows, and a real-name success event triggers a full
 * reload. The area row goes through CityPickerActivity and onActivityResult to updateArea. The
 * avatar row runs Matisse picking, then compressImage, then uploadAvatar, which chains the file
 * upload into a profile edit.
 */
package com.telvovan.usermodule.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.component.city.CityPickerActivity
import com.telvovan.http.City
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.model.DataStrListBean
import com.telvovan.libcore.model.PersonDetailVO
import com.telvovan.libcore.model.PersonInfoSignatureEvent
import com.telvovan.libcore.model.PersonInfoUpdateEvent
import com.telvovan.libcore.model.RealNameSuccessEvent
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.DialogUtils
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.libcore.view.ItemArrowRightView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.DataUtil
import com.telvovan.usermodule.net.IUserModuleServerApi
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.ui.widget.CropImageView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observable
import rx.Observer
import rx.functions.Func1
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Registers the activity under the /editPersonInfo route, so other modules can open it by URI
 * through UIRouter.
 */
@RouteNode(path = "/editPersonInfo", desc = "编辑个人信息")
class EditPersonInfoActivity : AppBaseActivity<Any>() {

    /**
     * Set to true just before the real-name screen opens, and reset to false on every onResume of
     * this activity.
     */
    private var awaitingRealNameResult = false
    /**
     * onActivityResult matches this code to recognise the city picker's reply and ignores other
     * codes.
     */
    private val cityPickRequestCode = 1011

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun setEventListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_edit_person_info
    }

    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        var tvTitle = findViewById<View>(R.id.icTitleView).findViewById<TextView>(R.id.tv_TitleName)
        tvTitle.setText("个人资料")
        var rightImageView = findViewById<View>(R.id.icTitleView).findViewById<ImageView>(R.id.iv_Right)
        rightImageView.setImageResource(R.drawable.ic_title_point)
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Right).setOnClickListener({
            DialogUtils.showTitlePointPopupWindow(findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Right))
        })
        // A real-name success re-requests the whole profile, because that result fills the locked
        // rows and can change the default avatar.
        addSubscription(RxBus.getDefault().toObserverable(RealNameSuccessEvent::class.java).subscribe({
            requestPersonInfo()
        }))
        // Only a non-empty nickname rewrites the row, so an event without one leaves the current
        // text as it is.
        addSubscription(RxBus.getDefault().toObserverable(PersonInfoUpdateEvent::class.java).subscribe({
            it?.apply {
                if (!nickName.isNullOrEmpty()) {
                    findViewById<ItemArrowRightView>(R.id.arvNickName).setRightText(it.nickName)
                }
            }
        }))
        // The signature is written even when it is null, so an empty signature from the editor
        // clears the row.
        addSubscription(RxBus.getDefault().toObserverable(PersonInfoSignatureEvent::class.java).subscribe({
            findViewById<ItemArrowRightView>(R.id.arvSignature).setRightText(it?.signature)
        }))
        initItemViews()
        requestPersonInfo()
    }

    override fun onResume() {
        super.onResume()
        awaitingRealNameResult = false
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    fun initItemViews() {
        // The avatar row's right image is made visible and sized to 40dp square, converted to
        // pixels by dp2px.
        findViewById<ItemArrowRightView>(R.id.arvAvator).imgRight.visibility = View.VISIBLE
        findViewById<ItemArrowRightView>(R.id.arvAvator).imgRight.layoutParams.width = UIUtils.dp2px(getContext(),
                40f)
        findViewById<ItemArrowRightView>(R.id.arvAvator).imgRight.layoutParams.height = UIUtils.dp2px(getContext(),
                40f)
        findViewById<ItemArrowRightView>(R.id.arvAvator).setOnClickListener({
            pickAvatar()
        })
        // Signature and nickname stay on one line, with an ellipsis at the end when the text is
        // too long.
        val sigTextView = findViewById<ItemArrowRightView>(R.id.arvSignature).rightTextView
        sigTextView.maxLines = 1
        sigTextView.ellipsize = TextUtils.TruncateAt.END
        val nickTextView = findViewById<ItemArrowRightView>(R.id.arvNickName).rightTextView
        nickTextView.maxLines = 1
        nickTextView.ellipsize = TextUtils.TruncateAt.END
        findViewById<ItemArrowRightView>(R.id.arvNickName).setOnClickListener({ openEditNickName() })
        findViewById<ItemArrowRightView>(R.id.arvArea).setOnClickListener({ openCityPicker() })
        findViewById<ItemArrowRightView>(R.id.arvSignature).setOnClickListener({ openEditSignature() })
        // Real name, sex and birthday all open the same real-name screen; showPersonInfo disables
        // these rows once a real name is known, so the taps then do nothing.
        findViewById<ItemArrowRightView>(R.id.arvRealName).setOnClickListener({  openRealNameAuth() })
        findViewById<ItemArrowRightView>(R.id.arvSex).setOnClickListener({ openRealNameAuth() })
        findViewById<ItemArrowRightView>(R.id.arvBirthDay).setOnClickListener({ openRealNameAuth() })
    }

    fun pickAvatar() {
        // The FILE_PROVIDER meta-data value from the manifest is passed to CaptureStrategy as the
        // authority used for camera capture.
        val metaData =
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        var fileProvider = metaData.getString("FILE_PROVIDER")
        LogUtil.info("fileProvider: $fileProvider")
        Matisse(this)
                .choose(MimeType.ofImage(), false)
                .a(false)
                .b(true)
                .captureStrategy(
                        CaptureStrategy(true, fileProvider))
                .a(1)
                .b(1)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .a(CropImageView.Style.CIRCLE)
                .c(true)
                .d(UIUtils.dp2px(this, 600f))
                .c(UIUtils.dp2px(this, 600f))
                .a()
                .subscribe(object : Observer<Any> {
                    // Selected paths arrive as a list; only the first is used, compressed, and
                    // then uploaded.
                    override fun onNext(obj: Any?) {
                        val list = obj as List<String>
                        uploadAvatar(compressImage(list[0]))
                    }

                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                    }
                })
    }

    fun openRealNameAuth() {
        awaitingRealNameResult = true
        UIRouter.getInstance().openUri(getContext(), "Black://user/realnameauthwhite", null)
    }

    fun openEditNickName() {
        // The current row text is URI-encoded into the query, so spaces and non-ASCII text survive
        // routing into the editor.
        UIRouter.getInstance().openUri(getContext(),
                "Black://user/editNickName?nickName=${Uri.encode(findViewById<ItemArrowRightView>(R.id.arvNickName).rightText.toString())}",
                null)
    }

    fun openEditSignature() {
        UIRouter.getInstance().openUri(getContext(),
                "Black://user/editSignature?signature=${Uri.encode(findViewById<ItemArrowRightView>(R.id.arvSignature).rightText.toString())}",
                null)
    }

    fun openCityPicker() {
        var intent = Intent(this, CityPickerActivity::class.java)
        // LEVEL_CITY is given as both the maximum and the minimum level for the picker.
        intent.putExtra(CityPickerActivity.KEY_MAX_LEVEL, City.LEVEL_CITY)
        intent.putExtra(CityPickerActivity.KEY_MIN_LEVEL, City.LEVEL_CITY)
        startActivityForResult(intent, cityPickRequestCode)
    }


    fun requestPersonInfo() {
        // The lifecycle transformer ties the request to this activity, and map keeps only the data
        // payload for showPersonInfo.
        var observable = RetrofitUtils.createService(IUserModuleServerApi::class.java).queryPersonInfo().compose(
                LifyCyclerTransformer(this)).map({ it.data })
        subscribeWithListener(observable, getContext(), {
            setOnNextAction {
                // Runs on the value object before showPersonInfo reads it; its return value is not
                // used.
                DataUtil.decryptPersonalDetailVO(it, getContext())
                showPersonInfo(it)
            }
        })
    }

    fun showPersonInfo(vo: PersonDetailVO?) {
        findViewById<ItemArrowRightView>(R.id.arvNickName).setRightText(vo?.nickname)
        findViewById<ItemArrowRightView>(R.id.arvArea).setRightText(vo?.area)
        findViewById<ItemArrowRightView>(R.id.arvSignature).setRightText(vo?.signature)
        // True only for a non-null, non-empty head picture URL; an empty string counts the same as
        // null.
        var headPicUse = vo?.headPic != null && vo?.headPic!!.length > 0
        if (headPicUse) {
            ImageUtils.Builder(this, findViewById<ItemArrowRightView>(R.id.arvAvator).imgRight).setUrl(vo?.headPic).load()
        }
        //实名
        if (vo?.realName != null && (vo.realName ?: "").length > 0) {
            // With a non-empty real name, the name, sex and birthday rows are filled and then
            // locked by setItemValue.
            setItemValue(findViewById<ItemArrowRightView>(R.id.arvRealName), vo.realName)
            // Gender 0 maps to the male label, 1 to the female label, and any other value to the
            // not-set label.
            setItemValue(findViewById<ItemArrowRightView>(R.id.arvSex), when (vo.gender) {
                0 -> "男"
                1 -> "女"
                else -> "未设置"
            })
            setItemValue(findViewById<ItemArrowRightView>(R.id.arvBirthDay), vo.birthday)

            // A server head picture always wins; otherwise the default avatar follows gender, for
            // example gender 1 shows the female default.
            if (!headPicUse) {
                findViewById<ItemArrowRightView>(R.id.arvAvator).setRightImage(when (vo.gender) {
                    0 -> R.drawable.ic_avator_default_male_small
                    1 -> R.drawable.ic_avator_default_female_small
                    else -> R.drawable.ic_avator_default_small
                })
            }

        } else if (!headPicUse) {
            // Without a real name or a head picture, the neutral default avatar is shown.
            findViewById<ItemArrowRightView>(R.id.arvAvator).setRightImage(R.drawable.ic_avator_default_small)
        }
    }

    fun setItemValue(itemArrowRightView: ItemArrowRightView, value: String?) {
        // Hides the arrow and disables the row, which stops its click listener from firing, so a
        // filled value reads as fixed.
        itemArrowRightView.imgArrowRight.visibility = View.GONE
        itemArrowRightView.setRightText(value)
        itemArrowRightView.isEnabled = false
    }

    fun uploadAvatar(avatorPath: String) {
        var file = File(avatorPath)
        // The whole compressed file is sent as the body of one multipart part.
        val requestFile = RequestBody.create(
                MediaType.parse("multipart/form-data"), file)

        // The server receives the file under the form field name uploadFile, together with the
        // file's own name.
        val body = MultipartBody.Part.createFormData("uploadFile", file.name, requestFile)
        var observable = RetrofitUtils.createService(IUserModuleServerApi::class.java).uploadAvatorPic(body)
                .compose(LifyCyclerTransformer(this))
                .flatMap(Func1<DataStrListBean?, Observable<BaseBean?>> {
                    var params = HashMap<String, Any?>()
                    // The first entry of the upload response's data list becomes the new headPic;
                    // it is null when data is missing.
                    var avatarPath = if (it != null && it?.data != null) it.data?.get(0) else null
                    params.put("headPic", avatarPath)
                    // Code 0 chains into editPersonInfo; any other code becomes an error carrying
                    // the server message, so the onNext below never runs.
                    if (it != null && it?.code == 0) {
                        return@Func1 RetrofitUtils.createService(IUserModuleServerApi::class.java).editPersonInfo(params).compose(LifyCyclerTransformer(this))
                    } else {
                        return@Func1 Observable.error(RuntimeException(it?.message))
                    }
                })

        subscribeWithListener<BaseBean?>(observable, getContext(), {
            setOnNextAction {
                // After both calls succeed, the row loads the local compressed file rather than
                // the server URL, and the same local path goes out in PersonInfoUpdateEvent.
                ImageUtils.Builder(this@EditPersonInfoActivity, findViewById<ItemArrowRightView>(R.id.arvAvator).imgRight).setUrl(avatorPath).load()
                RxBus.getDefault().post(PersonInfoUpdateEvent(avatorPath))
            }
        })
    }


    fun compressImage(originalImgPath: String): String {
        // Starts as the original path, which is returned unchanged if writing the compressed copy
        // throws.
        var compressPath = originalImgPath

        val originalFile = File(originalImgPath)
        val nameUpper = originalFile.name.toUpperCase()
        // PNG is detected by ".PNG" anywhere in the upper-cased name; for example "a.png" stays
        // PNG, while any other name is re-encoded as JPEG.
        val isPng = nameUpper.contains(".PNG")
        // Keeps the original extension with its dot, e.g. ".jpg"; a name without a dot keeps none.
        val end = if (originalFile.name.contains(".")) originalFile.name.substring(originalFile.name.lastIndexOf(".")) else ""

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // This pass fills only the image bounds in options; the sample size below is chosen from
        // the file's byte length, not from those bounds.
        BitmapFactory.decodeFile(originalImgPath, options)

        options.inJustDecodeBounds = false
        // Example: 50 KB gives sample size 2, 500 KB gives 4, and 3 MB gives 8; at size 8, a
        // 4000×3000 image decodes to 500×375.
        if (originalFile.length() < 100 * 1024) {
            options.inSampleSize = 2
        } else if (originalFile.length() < 1 * 1024 * 1024) {
            options.inSampleSize = 4
        } else {
            options.inSampleSize = 8
        }
        var bitmap = BitmapFactory.decodeFile(originalImgPath, options)
        var baos = ByteArrayOutputStream()
        var format = if (isPng) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        // Quality 90 applies to JPEG; BitmapFactory and PNG encoding ignore the quality value for
        // PNG.
        bitmap.compress(format, 90, baos)
        var fileOutputStream: FileOutputStream
        var file: File
        var time: Long
        try {
            time = System.currentTimeMillis()
            // The copy goes beside the original, named compress plus the current millis plus the
            // original extension, for example compress<millis>.jpg.
            file = File(originalFile.parent, "compress$time$end")
            fileOutputStream = FileOutputStream(file)
            fileOutputStream.write(baos.toByteArray())
            fileOutputStream.flush()
            fileOutputStream.close()
            compressPath = file.absolutePath


            LogUtil.info("editP originalImgPath" + originalFile.length())
            LogUtil.info("editP compressFile" + file.length())
        } catch (e: Exception) {
            // On failure only a log line is written, and the caller uploads the original,
            // uncompressed file.
            LogUtil.error("compressFile Exception")
        }
        return compressPath
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and the presence of data are checked; a cancelled picker that
        // returns no data changes nothing.
        if (requestCode == cityPickRequestCode && data != null) {
            var result = data.getSerializableExtra("result") as ArrayList<City>
            var area: String? = result.get(0).name
            // With two or more levels, the first two names are joined by a space, for example "A
            // B"; with one level, only the first name is used.
            if (result.size > 1) {
                area = "${result.get(0).name} ${result.get(1).name}"
            }
            // A null first name becomes an empty string before it is sent.
            updateArea(area ?: "")
        }
    }

    fun updateArea(areaStr: String) {
        var params = HashMap<String, Any?>()
        params.put("area", areaStr)
        var observable = RetrofitUtils.createService(IUserModuleServerApi::class.java).editPersonInfo(params).compose(LifyCyclerTransformer(this))
        subscribeWithListener<BaseBean?>(observable, getContext(), {
            setOnNextAction {
                // The row changes only after the server accepts the edit, so a failed request
                // keeps the old area on screen.
                findViewById<ItemArrowRightView>(R.id.arvArea).setRightText(areaStr)
            }
        })
    }
}
