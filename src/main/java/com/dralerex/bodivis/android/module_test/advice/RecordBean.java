/*
 * Plain data holder for one course: names, texts, image URL and tag list, each reached through a
 * getter and setter with no checks or conversion. Only name starts with a value, the empty string,
 * so getName returns non-null unless setName(null) is called; every other field starts null.
 */
package com.dralerex.bodivis.android.module_test.advice;

import java.util.List;

public class RecordBean {
    /**
     * name : 课程名
     * subtitle : 副标题
     * imageUrl :课程图片
     * description : 课程简介
     * summary : 教练简介
     * content : 课程内容
     * extra : 课程所需器械
     * tags :课程类型
     */
    //课程名
    private String name = "";
    //课程图片
    private String imageUrl;
    private String content;
    private String summary;
    // 课程所需器械
    private String extra;
    // tags :课程类型
    private List<String> tags;
    private String subtitle;
    /**
     * Title is kept apart from name and subtitle and has no entry in the field notes above.
     */
    private String title;
    private String description;

    /**
     * Stores the caller's list reference, so later edits to that list show through getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public String getExtra() {
        return extra;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
