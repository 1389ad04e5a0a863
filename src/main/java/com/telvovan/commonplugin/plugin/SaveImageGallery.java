package com.telvovan.commonplugin.plugin;

/**
 * The "SaveImageGallery" plugin: saveImageDataToLibrary (base64 image into the gallery) and
 * removeImageFromLibrary; it is cordova-plugin-save-image-gallery 0.0.26, fetched from npm by
 * tools/cordova.sh. The app saves through CustomSaveImageGallery.
 */
public class SaveImageGallery extends com.agomezmoron.saveImageGallery.SaveImageGallery {
}
