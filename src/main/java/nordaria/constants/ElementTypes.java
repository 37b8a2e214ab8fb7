/*
 * Integer codes for element types: the upper 16 bits hold a group and the lower bits an index
 * within it, so groupOf recovers the group by masking.
 */
package nordaria.constants;

public class ElementTypes {

	///////////// Group Bits 【16】

	public static final int GroupMask = 0xFFFF0000;
	public static final int GroupBackground = 0x00010000;
	public static final int GroupEffect = 0x00020000;
	public static final int GroupClock = 0x00100000;
	public static final int GroupGlobalColor = 0x00040000;
	public static final int GroupGlobalCover = 0x00080000;
	public static final int GroupSubject = 0x00200000;
	public static final int GroupForeground = 0x00800000;

	public static int groupOf(int elementType) {
		// Example: Clock is 0x00100000 + 1 = 0x00100001, and masking with 0xFFFF0000 gives
		// 0x00100000, which is GroupClock.
		return elementType & GroupMask;
	}

	public static final int Image = GroupBackground + 1;
	public static final int Video = GroupBackground + 4;

	public static final int Particle_SnowFlake = GroupEffect + 2;

	/**
	 * These small values carry no group bits, so groupOf returns 0 for them.
	 */
	public static final int Clock_Normal = 1;
	public static final int Clock_Countdown = 2;
	public static final int Clock = GroupClock + Clock_Normal;

	public static final int GlobalColorGlasses = GroupGlobalColor + 1;
	public static final int GlobalRoundedCorner = GroupGlobalCover + 1;

	public static final int SuperVideo = GroupForeground + 1;

	public static final int Particle_SnowFlake_Image = 1;
	public static final int Particle_SnowFlake_ColorImage = 2;

	/////////////////Effect 【131072 -262143】 ///////////////////////////
	public static final int Particle_Love = 0x00020008;
	/**
	 * Text shares GroupEffect with Particle_Love, whose literal 0x00020008 equals GroupEffect + 8.
	 */
	public static final int Text = GroupEffect + 1;
	public static final int TanTanTan = GroupEffect + 0x0010;

	public static final int Subject = GroupSubject + 8;

}
