/*
 * Response carrying an album count and two byte sizes, with a formatter that turns sizeFor24 into
 * a B, KB, MB or GB string.
 */
package fm.qingting.dfmi.bean;

import java.text.DecimalFormat;

import unnamed.BaseResponse;

public class AlbumSizeBean extends BaseResponse {
    public AlbumSize data;

    public static class AlbumSize {
        public int count;
        public long sizeFor24;
        public long sizeFor64;

        /**
         * Picks the unit by powers of 1024 and formats with pattern #.00, which always gives two
         * decimals. For example, 512 gives 512.00B, 1536 gives 1.50KB, 3221225472 gives 3.00GB and
         * 1048575 rounds to 1024.00KB. A negative size falls into the B branch.
         */
        public String getFormatSizeFor24() {
            DecimalFormat df = new DecimalFormat("#.00");
            String formatted;

            if (sizeFor24 == 0) {
                formatted = "0B";

            } else if (sizeFor24 < 1024) {
                double bytes = this.sizeFor24;
                formatted = df.format(bytes) + "B";

            } else if (sizeFor24 < 1048576) {
                double bytes = this.sizeFor24;
                formatted = df.format(bytes / 1024) + "KB";

            } else if (sizeFor24 < 1073741824) {
                double bytes = this.sizeFor24;
                formatted = df.format(bytes / (1024 * 1024)) + "MB";

            } else {
                double bytes = this.sizeFor24;
                formatted = df.format(bytes / (1024 * 1024 * 1024)) + "GB";

            }

            return formatted;
        }
    }
}
