/*
 * Builds file names and paths inside the app's private files directory (web view state, large
 * favicons, tab screenshots), writes, hashes and deletes files, maps names to MIME types and reads
 * asset text. Generated names use the URL's last path segment when it holds a dot, otherwise
 * prefix_timestamp.ext. Both asset readers share readStreamLines: readAssetFile runs on the
 * caller's thread, readAssetObservable on the RxJava io scheduler. Most path helpers reach the
 * files directory through App.getInstance(), so the App instance must already exist when they are
 * called.
 */
package com.web.browser.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.function.Predicate;
import com.web.browser.App;
import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.network.FileNameDontHavePointException;
import com.web.browser.network.models.Base64Data;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class FileUtils {

    /**
     * The key is the prefix plus the decimal id, so id 42 gives "browser.webview.42".
     * getWebViewFile uses it as a file name in the files directory.
     */
    public static String buildWebViewKey(long id) {
        return "browser.webview." + String.valueOf(id);
    }

    /**
     * With no URL, the result is always "img_<timestamp>.<ext>". A null or empty ext becomes
     * "jpg".
     */
    public static String buildImageFileName(String ext) {
        return generateFileName(
                null,
                "img",
                TextUtils.isEmpty(ext) ? "jpg" : ext);
    }

    public static String buildDefaultImageName(String imageUrl) {
        return generateFileName(imageUrl, "img", "jpg");
    }

    /**
     * URLUtil.guessFileName is tried first. Only an empty guess reaches generateFileName, and the
     * empty extension then gives "file_<timestamp>." ending in a bare dot.
     */
    public static String getFileNameFromUrl(String url, String contentDisposition, String mimeType) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        return generateFileName(url, "file", "");
    }

    /**
     * Only strings that UrlUtils.isUrl accepts are parsed. Their last path segment is returned
     * unchanged if it contains a dot anywhere. Every other case is formatted as prefix,
     * underscore, timestamp, dot, extension.
     */
    private static String generateFileName(String url, String prefix, String ext) {
        if (UrlUtils.isUrl(url)) {
            Uri uri = Uri.parse(url);
            String lastSegment = uri.getLastPathSegment();
            if (lastSegment != null && lastSegment.contains(".")) {
                return lastSegment;
            }
        }
        return String.format("%1$s_%2$s.%3$s", prefix, TimeUtils.getFileTimestamp(), ext);
    }

    public static File getAppFilesDirectory() {
        return App.getInstance().getFilesDir();
    }

    public static File getWebViewFile(long tabId) {
        return new File(getAppFilesDirectory(), buildWebViewKey(tabId));
    }

    /**
     * For a URL, the host from UrlUtils.getHost follows "favicon_large_", and a null host leaves
     * only the prefix. Non-URL input is logged, then appended raw.
     */
    public static File getLargeFaviconFile(String url) {
        File appDir = getAppFilesDirectory();
        String fileName;
        if (UrlUtils.isUrl(url)) {
            StringBuilder nameBuilder = new StringBuilder("favicon_large_");
            String host = UrlUtils.getHost(url);
            nameBuilder.append(host != null ? host : "");
            fileName = nameBuilder.toString();
        } else {
            Logger.error(new LogException("buildNameLargeFavoriteIcon() called with unresolved url"));
            fileName = "favicon_large_" + url;
        }
        return new File(appDir, fileName);
    }

    /**
     * The host follows the tab id digits directly. A null host leaves just "tab_screenshot_" plus
     * the tab id.
     */
    public static File getTabScreenshotFile(long tabId, String url) {
        File appDir = getAppFilesDirectory();
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append("tab_screenshot_");
        nameBuilder.append(String.valueOf(tabId));
        String host = UrlUtils.getHost(url);
        nameBuilder.append(host == null ? "" : host);
        return new File(appDir, nameBuilder.toString());
    }

    /**
     * Returns the shared public Downloads directory on external storage, not a directory inside
     * the app's files area.
     */
    public static File getDownloadsDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * The name is resolved against the files directory. Only exists() is checked, so a directory
     * with that name also returns true.
     */
    public static boolean fileExistsInAppDir(String fileName) {
        return new File(App.getInstance().getFilesDir(), fileName).exists();
    }

    public static boolean isRegularFile(File file) {
        return file.exists() && file.isFile();
    }

    public static boolean isExistingDirectory(File file) {
        return file.exists() && file.isDirectory();
    }

    /**
     * Returns false both when there is nothing to delete (missing, or a directory) and when the
     * delete call fails.
     */
    public static boolean deleteFileIfExists(File file) {
        if (isRegularFile(file)) {
            return file.delete();
        }
        return false;
    }

    /**
     * Clear files in application "files" directory
     *
     * @param context Android Context
     */
    public static void clearFilesDir(Context context) {
        // Deletes every entry directly under the files directory but the ad-block data. File.delete
        // does not recurse, so a non-empty subdirectory stays and is only logged.
        FileFilter fileFilter = file -> !file.getName().startsWith("adblock");
        File appDir = context.getFilesDir();
        if (appDir.isDirectory()) {
            File[] files = appDir.listFiles(fileFilter);
            if (files != null) {
                for (File file : files) {
                    boolean res = file.delete();
                    if (!res) {
                        Logger.warn("file with fileName " + file.getName() + " wasn't deleted");
                    }
                }
            }
        }
    }


    /**
     * Returns null for anything but an existing regular file, or after a logged read or digest
     * error. The file is streamed through the digest in 1024-byte chunks, and the stream is closed
     * in finally.
     */
    public static String computeSha256(File file) {
        String sha256 = null;
        if (isRegularFile(file)) {
            InputStream inputStream = null;
            MessageDigest digest;
            try {
                inputStream = new FileInputStream(file);
                digest = MessageDigest.getInstance("SHA-256");
                byte[] digests = new byte[1024];
                int length;
                while ((length = inputStream.read(digests)) != -1) {
                    digest.update(digests, 0, length);
                }
                byte[] shaBytes = digest.digest();

                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < shaBytes.length; i++) {
                    // Adding 0x100 forces three hex digits and substring(1) drops the first, which
                    // keeps leading zeros. Byte 0x0a becomes "10a", then "0a". The hash is 64
                    // lowercase characters.
                    hexString.append(Integer.toString((shaBytes[i] & 0xff) + 0x100, 16).substring(1));
                }
                sha256 = hexString.toString();
            } catch (NoSuchAlgorithmException | IOException e) {
                Logger.error(new LogException("Error generate SHA-256", e));
            } finally {
                if(inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger.error(new LogException("Error close inputStream after generate SHA-256", e));
                    }
                }
            }
        }
        return sha256;
    }

    public static File saveBase64Data(Base64Data base64Data, String fileName, File parentDir) throws IOException {
        // mkdir creates only the last level, so parentDir's own parent must already exist or this
        // throws.
        if ((!parentDir.exists() && !parentDir.mkdir())) {
            throw new IOException("Can't create folder " + parentDir.getAbsolutePath());
        }
        File saveFile;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            saveFile = new File(parentDir, fileName);
            // Any existing file with the same name is removed and recreated, so the call
            // overwrites rather than appends.
            deleteFileIfExists(saveFile);
            saveFile.createNewFile();
            fos = new FileOutputStream(saveFile);
            bos = new BufferedOutputStream(fos);
            bos.write(base64Data.bytes);
            bos.flush();
        } finally {
            // Closing the buffered stream also closes fos. fos is closed directly only when the
            // wrapper was never built. A write failure still propagates after this cleanup.
            if (bos != null) {
                bos.close();
            } else if (fos != null) {
                fos.close();
            }
        }
        return saveFile;
    }

    public static String getMimeType(String fileUrl) {
        String mimeType;
        try {
            String extension = getFileExtension(fileUrl);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "*/*";
            }
        } catch (FileNameDontHavePointException e) {
            mimeType = "*/*";
            Logger.warn("Error getting mimeType", "DOWNLOAD");
        }
        return mimeType;
    }

    private static String getFileExtension(String file) throws FileNameDontHavePointException {
        // lastIndexOf picks the final dot, so "x.tar.gz" yields "gz" and "file." yields an empty
        // string. Only a string with no dot throws.
        int idExt = file.lastIndexOf(".");
        if (idExt == -1) {
            throw new FileNameDontHavePointException();
        }
        return file.substring(idExt + 1);
    }

    /**
     * Метод проверяет является ли файл картинкой
     * @param fileName имя файла
     * @return если файл является изоображением return true, в остальных случаях false
     */
    public static boolean isImageFile(String fileName) {
        // The extension is lower-cased before the lookup, so "PHOTO.JPG" matches. Any other
        // extension, or no dot at all, returns false.
        List imageExts = Arrays.asList("jpg", "png", "gif", "jpeg");
        try {
            String extension = FileUtils.getFileExtension(fileName).toLowerCase();
            return imageExts.contains(extension);
        } catch (FileNameDontHavePointException e) {
            return false;
        }
    }

    /*  --------------- Read files async ---------------- */

    public static Observable<String> readAssetObservable(String pathToFile) {
        // The path is emitted once. subscribeOn moves both the emission and the asset read in map
        // onto the io thread. No observeOn is set here, so subscribers must pick their own thread
        // for UI work.
        return Observable.just(pathToFile)
                .subscribeOn(Schedulers.io())
                .map(FileUtils::readAssetInBackground);
    }

    /**
     * A missing asset is logged and turned into "". A read error inside readStreamLines yields
     * null instead.
     */
    static String readAssetInBackground(String path) {
        String result;
        try {
            InputStream inputStream = App.getInstance().getAssets().open(path);
            result = readStreamLines(inputStream);
        } catch (IOException e) {
            Logger.error(new LogException("Error async parse file from assets", e));
            result = "";
        }

        return result;
    }

    /*  --------------- Read files in Main Thread ---------------- */

    public static String readAssetFile(String pathToFile) {
        // Blocks the calling thread for the whole asset read. Failure handling is the same as
        // readAssetInBackground.
        String result;
        try {
            InputStream inputStream = App.getInstance().getAssets().open(pathToFile);
            result = readStreamLines(inputStream);
        } catch (IOException e) {
            Logger.error(new LogException("Error parse file from assets", e));
            result = "";
        }
        return result;
    }

    /**
     * Lines are appended without separators, so "a\nb" becomes "ab". The predicate accepts every
     * line. The reader is closed in finally, which also closes is. An IOException while reading
     * returns null.
     */
    private static String readStreamLines(InputStream is) {
        StringBuilder resultBuilder = null;
        BufferedReader reader = null;
        Predicate<CharSequence> predicate = line -> true;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            resultBuilder = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                if (predicate.test(line)) {
                    resultBuilder.append(line);
                }
            }
            return resultBuilder.toString();
        } catch (IOException e) {
            Logger.error(new LogException("Error convert stream to string", e));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error(new LogException("Error close reader after read data", e));
                }
            }
        }
        return null;
    }
}
