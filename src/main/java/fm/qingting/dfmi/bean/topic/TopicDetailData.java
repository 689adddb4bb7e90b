/*
 * Topic name, id, image link and album count as public fields.
 */
package fm.qingting.dfmi.bean.topic;

public class TopicDetailData {
    public String name;
    public int albumNum;
    public String id;
    public String imageUrl;
}
