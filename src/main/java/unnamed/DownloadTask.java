/*
 * One AsyncTask fetches one file. It looks up the real URL from a resource id through a JSON
 * endpoint, creates the local file from md5 and bookId, and resumes from that file's length with a
 * Range header. Bytes go into the file while progress is published in 5-point steps. pause() and
 * cancel() set volatile flags that the read loop checks; a cancelled download also deletes its
 * file. The result reaches the ActionListener on the main thread through onPostExecute.
 */
package unnamed;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.bean.url.DownUrlBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask extends AsyncTask<String, Integer, DownloadTask.DownloadResult> {
    /**
     * Volatile because pause() and cancel() write these on the caller's thread while the
     * background loop reads them.
     */
    private volatile boolean cancelled = false;
    private volatile boolean paused = false;
    private ActionListener callback;
    private String filePath;
    /**
     * Full length from getContentLength: -1 when unknown, 0 when the request was unsuccessful; it
     * is also passed to onSuccess.
     */
    private long totalLength;
    /**
     * Smallest change in percent between two progress publishes.
     */
    private int progressStep = 5;
    /**
     * Starts at 0, so the first publish comes at 5 percent or more.
     */
    private int lastProgress;
    private String md5;
    private String bookId;

    public DownloadTask(ActionListener callback) {
        this.callback = callback;
    }

    /**
     * An AsyncTask can be executed only once, so each song needs a new DownloadTask; md5 and
     * bookId are set first because the background work reads them.
     */
    public void startDownload(String url, String md5, String bookId) {
        this.md5 = md5;
        this.bookId = bookId;
        execute(url);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the main thread; forwards the published percent.
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(DownloadResult result) {
        // Runs on the main thread with the value returned by doInBackground.
        onResult(result);
    }

    /**
     * params[0] is a resource id, and the real file address is looked up first. Any exception, or
     * a null or unsuccessful response, ends in FAILED.
     */
    protected DownloadResult doInBackground(String... params) {
        InputStream is = null;
        RandomAccessFile savedFile = null;
        Response response = null;
        File file = null;
        try {
            long downloadedLength = 0; // 记录已下载的文件长度

            // 获取下载地址
            String url = getDownloadUrl(params[0]);
            if (TextUtils.isEmpty(url)) {
                return DownloadResult.FAILED;
            }
            // 创建本地下载文件
            file = AudioFileUtils.createDownloadFile(md5, bookId, false);
            if (file == null) {
                return DownloadResult.FAILED;
            }

            filePath = file.getPath();

            // 判断本地文件是否存在
            if (file.exists()) {
                // The length already on disk is the offset the download resumes from.
                downloadedLength = file.length();
            }
            // 获取文件的总长度
            totalLength = getContentLength(url);
            // Equal lengths mean the file on disk is already complete, so no body is requested. An
            // unknown length (0) is never complete.
            if (totalLength > 0 && totalLength == downloadedLength) {
                // A cancel that arrived during the lookups still wins over an already complete
                // file.
                if (cancelled) {
                    return DownloadResult.CANCELED;
                }
                // 已下载字节和文件总字节相等，说明已经下载完成
                publishProgress(100);
                return DownloadResult.SUCCESS;
            }
            // 断点下载，指定从哪个字节开始下载
            OkHttpClient okHttpClient = createClient();
            response = okHttpClient.newCall(
                    new Request.Builder()
                            .addHeader("RANGE", "bytes=" + downloadedLength + "-")
                            .url(url)
                            .build()).execute();
            // An unsuccessful response falls through to FAILED after the finally block.
            if (response != null && response.isSuccessful()) {
                is = response.body().byteStream();
                savedFile = new RandomAccessFile(file, "rw");
                savedFile.seek(downloadedLength); // 跳过已下载的字节
                byte[] buffer = new byte[1024];
                // Bytes received in this call only, added to the resume offset below.
                int total = 0;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    // Flags are checked only after a read returns, so a stalled read delays pause
                    // and cancel.
                    if (cancelled) {
                        Logger.debug("DownloadTask", "doInBackground: 下载状态: 取消了");
                        return DownloadResult.CANCELED;
                    } else if (paused) {
                        Logger.debug("DownloadTask", "doInBackground: 下载状态: 暂停了");
                        return DownloadResult.PAUSED;
                    } else {
                        total += len;
                        savedFile.write(buffer, 0, len);
                        // 计算已下载的百分比
                        int currentProgress = (int) ((downloadedLength + total) * 100 / totalLength);
                        // Publishes each time progress climbs 5 points past the last publish, for
                        // example at 5 but not 4, and always at 100.
                        if (currentProgress - lastProgress >= progressStep || currentProgress >= 100) {
                            lastProgress = currentProgress;
                            // 更新进度
                            publishProgress(currentProgress);
                        }
                    }
                }
                response.body().close();
                return DownloadResult.SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed only when a response was obtained, and the response with them,
            // an unsuccessful one included.
            try {
                if (response != null) {
                    if (is != null) {
                        is.close();
                    }
                    if (savedFile != null) {
                        savedFile.close();
                    }
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A cancelled download leaves no file, so a later attempt starts from byte 0,
                // while a paused one keeps it for resuming.
                if (cancelled && file != null) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached after an exception or an unsuccessful response.
        return DownloadResult.FAILED;
    }

    @NonNull
    private OkHttpClient createClient() {
        // A new client for each request, retrying failed connections with a 30-second connect
        // timeout; other timeouts keep the library defaults.
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .build();
    }

    protected void updateProgress(Integer... values) {
        // Only the first published value is used.
        int progress = values[0];
        Logger.debug("DownloadTask", "onProgressUpdate: 下载文件的进度:" + progress);
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    /**
     * Results map to these callbacks: SUCCESS to onSuccess(path, length), FAILED to onFailed,
     * PAUSED to onPaused, CANCELED to onCanceled.
     */
    protected void onResult(DownloadResult result) {
        switch (result) {
            case SUCCESS:
                if (callback != null) {
                    callback.onSuccess(filePath,totalLength);
                }
                break;
            case FAILED:
                if (callback != null) {
                    callback.onFailed();
                }
                break;
            case PAUSED:
                if (callback != null) {
                    callback.onPaused();
                }
                break;
            case CANCELED:
                if (callback != null) {
                    callback.onCanceled();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Takes effect only inside the read loop, so a pause during the URL or length lookups is not
     * seen.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Sets a flag rather than calling AsyncTask.cancel, so onPostExecute still runs and reports
     * CANCELED.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * A plain GET without Range, so it yields the full length; the response is closed as soon as
     * the length is read.
     */
    private long getContentLength(String downloadUrl) throws IOException {
        Logger.debug("DownloadTask", "getContentLength:url:" + downloadUrl);
        OkHttpClient okHttpClient = createClient();
        Request request = new Request.Builder().url(downloadUrl).build();
        Response response = okHttpClient.newCall(request).execute();
        if (response != null && response.isSuccessful()) {
            long contentLength = response.body().contentLength();
            response.close();
            return contentLength;
        }
        if (response != null) {
            response.close();
        }
        return 0;
    }

    /**
     * 获取下载地址
     *
     * @param programId 资源 id
     * @return downloadUrl
     */
    private String getDownloadUrl(String programId) throws IOException {
        Logger.debug("DownloadTask", "getDownloadUrl:resourceId:" + programId);
        OkHttpClient okHttpClient = createClient();
        // The request URL is the base_url string resource, the stream download path, and the
        // resource id.
        Request request = new Request.Builder().url(String.format("%smedia/explore/stream/download/%s", AndroidApplication.getAppContext().getString(R.string.base_url), programId)).build();
        Response response = okHttpClient.newCall(request).execute();
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (null != body) {
                Gson gson = new Gson();
                DownUrlBean urlBean = gson.fromJson(body.string(), DownUrlBean.class);
                // The first URL of the first edition is used; any missing level ends in the empty
                // string.
                if (urlBean != null && urlBean.data != null && urlBean.data.editions != null && urlBean.data.editions.size() > 0) {
                    DownUrlBean.EditionsBean bean = urlBean.data.editions.get(0);
                    if (bean != null && bean.urls != null && bean.urls.size() > 0) {

                        Logger.debug("DownloadTask", "getDownloadUrl:url:" + bean.urls.get(0));
                        return bean.urls.get(0);
                    }
                }
            }

        }
        if (response != null) {
            response.close();
        }
        // The empty string makes doInBackground return FAILED.
        return "";
    }


    /**
     * Manager-level states: START after load, PROGRESSING while fetching, PAUSED, FINISH after the
     * last song, END on failure or cancel.
     */
    public enum DownloadState {
        START, PROGRESSING, PAUSED, FINISH, END
    }

    /**
     * Outcome of one task, turned into a callback by onResult.
     */
    public enum DownloadResult {
        SUCCESS, FAILED, PAUSED, CANCELED
    }
}
