package com.qw.soul;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int permission_calender = 2131361940;
        public static final int permission_call = 2131361941;
        public static final int permission_camera = 2131361942;
        public static final int permission_contact = 2131361943;
        public static final int permission_jump_failed = 2131361944;
        public static final int permission_location = 2131361945;
        public static final int permission_microphone = 2131361946;
        public static final int permission_phone_status = 2131361947;
        public static final int permission_sensor = 2131361948;
        public static final int permission_sms = 2131361949;
        public static final int permission_storage = 2131361950;
        public static final int permission_undefined = 2131361951;
    }
}
