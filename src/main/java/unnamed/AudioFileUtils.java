package unnamed;

import android.content.Context;

import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.bean.url.FileCompare;
import fm.qingting.dfmi.service.player.model.Song;

import java.io.File;

/**
 * Downloaded audio lives on the device's storage as <root>/<bookId>/<md5 of the resource id>.
 */
public class AudioFileUtils {

    /**
     * The app's folder on external storage, or on internal storage while none is mounted.
     */
    private static File getRoot() {
        Context context = AndroidApplication.getAppContext();
        File root = context.getExternalFilesDir("audio");
        return root != null ? root : new File(context.getFilesDir(), "audio");
    }

    /**
     * Status 1 with the local path when the song's file is complete; otherwise status 0 with the
     * resource id, whose play url is then fetched. A file is complete when its length equals the
     * first edition's size, or, without a size, when it is not empty.
     */
    public static FileCompare getFileCompare(Song song, String bookId) {
        File file = new File(getRoot(), bookId + File.separator + song.getRemotePathMd5());
        long size = song.getSize();
        if (file.isFile() && (size > 0 ? file.length() == size : file.length() > 0)) {
            return new FileCompare(1, file.getAbsolutePath());
        }
        return new FileCompare(0, song.getRemotePath());
    }

    /**
     * An existing file is kept unless recreate is set, so a download resumes from its length.
     * Returns null when the book's folder cannot be made.
     */
    public static File createDownloadFile(String md5Name, String bookId, boolean recreate) {
        File dir = new File(getRoot(), bookId);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, md5Name);
        if (recreate && file.exists()) {
            file.delete();
        }
        return file;
    }

    public static void deleteFilesByDirName(String dirName) {
        delete(new File(getRoot(), dirName));
    }

    public static void deleteAllFiles() {
        delete(getRoot());
    }

    private static void delete(File file) {
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
