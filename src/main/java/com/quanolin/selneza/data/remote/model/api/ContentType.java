/*
 * Groups the string constants for document and video content; the private constructor leaves
 * INSTANCE as the only object.
 */
package com.quanolin.selneza.data.remote.model.api;

public final class ContentType {
    public static final int $stable = 0;
    public static final ContentType INSTANCE = new ContentType();
    public static final String DOCUMENT = "document";
    public static final String VIDEO = "video";
    
    private ContentType() {
    }
}
