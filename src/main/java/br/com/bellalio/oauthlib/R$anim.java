/*
 * Constant integer identifiers for the library's animation resources. Callers pass these to the
 * platform's resource APIs instead of literal numbers, so each value must match the packaged
 * resource table.
 */
package br.com.bellalio.oauthlib;

public final class R$anim {
		public static final int activity_push_left_in = 0x7f040006;
		public static final int activity_push_left_out = 0x7f040007;
		public static final int activity_push_right_in = 0x7f040008;
		public static final int activity_push_right_out = 0x7f040009;
        public static final int fade_in = 0x7f04000c;
        public static final int push_left_in = 0x7f04000d;
        public static final int push_left_out = 0x7f04000e;
        public static final int push_right_in = 0x7f04000f;
        public static final int push_right_out = 0x7f040010;
	}
