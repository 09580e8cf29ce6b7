/*
 * Maps the short XML element names used in session replies to integer codes that parsers can
 * switch on. The table is filled once by the static initializer when the class loads, and getCode
 * looks names up in it.
 */
package unnamed;

import java.util.Hashtable;

    public final class TagCodes {
		/**
		 * Keys are element names and values are boxed codes; nothing after the static block
		 * changes it.
		 */
		private static Hashtable codes = new Hashtable();

		/**
		 * Returns the code for a registered name or -1 otherwise, e.g. "q" gives 108 and "x" gives
		 * -1, which matches no case label. Hashtable rejects a null key with NullPointerException.
		 */
		public static int getCode( String tag ) {
			Integer i = (Integer)codes.get( tag );

			if( i != null ) {
				return i.intValue();
			}

			return -1;
		}

		/**
		 * Codes run from 100 to 121 with no gaps and no repeats, so each constant can serve as a
		 * distinct switch case.
		 */
		public static final int DATA = 100;
		public static final int DESCRIPTION = 101;
		public static final int ANSWERS = 102;
		public static final int CHARACTER = 103;
		public static final int ERROR = 104;
		public static final int SKILLCHECK = 105;
		public static final int LOCATION = 106;
		public static final int EVENT = 107;
		public static final int QUESTION = 108;
		public static final int EVENTS = 109;
		public static final int SOUND = 110;
		public static final int IMAGE = 111;
		public static final int LINK = 112;
		public static final int MEDIA = 113;
		public static final int HISTORY = 114;
		public static final int QUESTS = 115;
		public static final int ITEM = 116;
		public static final int ACTION_PARAM = 117;
		public static final int NOTES = 118;
		public static final int INVENTORY = 119;
		public static final int SKILL = 120;
		public static final int SKILLS = 121;

		

		static {
			codes.put( "o", new Integer( TagCodes.DATA ));
			codes.put( "d", new Integer( TagCodes.DESCRIPTION ));
			codes.put( "ans", new Integer( TagCodes.ANSWERS ));
			codes.put( "c", new Integer( TagCodes.CHARACTER ));
			codes.put( "err", new Integer( TagCodes.ERROR ));
			codes.put( "sks", new Integer( TagCodes.SKILLCHECK ));
			codes.put( "p", new Integer( TagCodes.LOCATION ));
			codes.put( "ac", new Integer( TagCodes.EVENT ));
			codes.put( "q", new Integer( TagCodes.QUESTION ));
			codes.put( "acs", new Integer( TagCodes.EVENTS ));
			codes.put( "snd", new Integer( TagCodes.SOUND ));
			codes.put( "i", new Integer( TagCodes.IMAGE ));
			codes.put( "lnk", new Integer( TagCodes.LINK ));
			codes.put( "m", new Integer( TagCodes.MEDIA ));
			codes.put( "hst", new Integer( TagCodes.HISTORY ));
			codes.put( "qs", new Integer( TagCodes.QUESTS ));
			codes.put( "it", new Integer( TagCodes.ITEM ));
			codes.put( "pr", new Integer( TagCodes.ACTION_PARAM ));
			codes.put( "n", new Integer( TagCodes.NOTES ));
			codes.put( "in", new Integer( TagCodes.INVENTORY ));
			codes.put( "s", new Integer( TagCodes.SKILL ));
			codes.put( "e", new Integer( TagCodes.SKILLS ));
			
		}
    }
