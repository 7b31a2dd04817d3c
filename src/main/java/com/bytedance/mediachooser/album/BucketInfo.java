package com.bytedance.mediachooser.album;

/**
 * A folder of the gallery (or one of the synthetic "all" folders): its media count and the image
 * that stands for it. Two buckets with one id are the same folder.
 */
public class BucketInfo {
    private int id;
    private String name;
    private int count;
    private String imgPath;
    private String path;
    private BucketType bucketType;
    private boolean current;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public BucketType getBucketType() {
        return bucketType;
    }

    public void setBucketType(BucketType bucketType) {
        this.bucketType = bucketType;
    }

    /** The bucket whose media are shown now. */
    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BucketInfo && ((BucketInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
