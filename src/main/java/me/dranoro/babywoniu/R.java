package me.dranoro.babywoniu;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int nopic=0x7f020001;
    }
    public static final class id {
        public static final int adView=0x7f050001;
        public static final int cancel=0x7f050008;
        public static final int grid=0x7f050002;
        public static final int gridview=0x7f050003;
        public static final int music_album=0x7f050004;
        public static final int music_name=0x7f050005;
        public static final int music_size=0x7f050006;
        public static final int music_status=0x7f050007;
        public static final int progress=0x7f05000a;
        public static final int progress_text=0x7f05000b;
        public static final int text=0x7f050000;
        public static final int title=0x7f050009;
        public static final int video=0x7f05000c;
    }
    public static final class layout {
        public static final int dialog=0x7f030000;
        public static final int main=0x7f030001;
        public static final int mp3_list=0x7f030002;
        public static final int notification=0x7f030003;
        public static final int remoteview=0x7f030004;
        public static final int videoview=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
