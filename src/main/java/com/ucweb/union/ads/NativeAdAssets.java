/*
 * Holds value types for native ad assets; the outer class cannot be built and only nests Image, an
 * image url with a width and height fixed at construction.
 */
package com.ucweb.union.ads;

public final class NativeAdAssets {
    private NativeAdAssets() {
    }

    public static final class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        /**
         * For an image of unknown size.
         */
        public Image(String url) {
            // Zero width and height are how an unknown size is held.
            this(url, 0, 0);
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
