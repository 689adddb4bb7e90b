package fm.qingting.dfmi.bean.url;

/**
 * Where a song plays from: status 1 means a complete local file at path; otherwise path is the
 * song's remote resource id.
 */
public class FileCompare {
    private int status;
    private String path;

    public FileCompare(int status, String path) {
        this.status = status;
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }
}
