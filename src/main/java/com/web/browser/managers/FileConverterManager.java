/*
 * Decodes base64 image data, writes it to a named image file in the destination directory, then
 * registers it with downloads and the media scanner.
 */
package com.web.browser.managers;

import com.web.browser.network.models.Base64Data;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.WebUtils;

import java.io.File;
import java.io.IOException;

public class FileConverterManager {

    public static File convertBase64ToFile(String image, String destination) {
        File file;
        try {
            Base64Data base64Data = WebUtils.decodeBase64Data(image);
            // The file name is built from the extension found in the decoded data.
            file = FileUtils.saveBase64Data(base64Data, FileUtils.buildImageFileName(base64Data.extension), new File(destination));

            DeviceUtils.addToDownloads(file);
            DeviceUtils.scanMediaFile(file);
        } catch (IOException e) {
            Logger.error(new LogException("Error getting image from Base64", e), "DOWNLOAD");
            // On an IOException the error is logged and null is returned instead of being thrown,
            // so callers must check for null.
            file = null;
        }
        return file;
    }
}
