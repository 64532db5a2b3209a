// Stand-in for GalleryFinal's picker options: the most photos one pick may select (the stand-in has no camera or preview).
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    final int mMaxSize;

    FunctionConfig(int maxSize) {
        mMaxSize = maxSize;
    }

    public static class Builder {
        private int mMaxSize = 9;

        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            mMaxSize = maxSize;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(mMaxSize);
        }
    }
}
