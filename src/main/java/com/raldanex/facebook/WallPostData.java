/*
 * Mutable holder for the text fields of a wall post, which are set one by one and then turned by
 * toBundle into a Bundle of request parameters.
 */
package com.raldanex.facebook;

import android.os.Bundle;

public final class WallPostData {
    private String description;
    private String imageUrl;
    private String linkSubtitle;
    private String linkTitle;
    private String linkUrl;
    private String message;

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkSubtitle() {
        return linkSubtitle;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkSubtitle(final String linkSubtitle) {
        this.linkSubtitle = linkSubtitle;
    }

    public void setLinkTitle(final String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * Field names differ from the keys: imageUrl goes under "picture", linkSubtitle under
     * "caption" and linkTitle under "name". Unset fields are still put, with null values.
     */
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("picture", imageUrl);
        bundle.putString("caption", linkSubtitle);
        bundle.putString("link", linkUrl);
        bundle.putString("description", description);
        bundle.putString("name", linkTitle);
        return bundle;
    }
}
