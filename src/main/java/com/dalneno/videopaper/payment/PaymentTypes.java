/*
 * Integer product categories sent with purchase queries and payments, plus two checks that accept
 * a type by exact value or by its decimal prefix.
 */
package com.dalneno.videopaper.payment;

/**
 * 支付类型
 */
public class PaymentTypes {
    // 产品大类(一级分类)
    public final static int MainType_Wallpaper           = 4;
    public final static int MainType_ModuleResource      = 50;
    public final static int MainType_CombinedResource    = 76;
    public final static int MainType_Video               = 71;
    public final static int MainType_Vip_Set             = 100;
    public final static int MainType_Foreground_Combined_Static = 200;//前台组合
    public final static int MainType_Foreground_Combined_QQWX   = 201;//前台组合

    // 产品二级分类
    public final static int SecondType_WXTheme           = 80026;
    public final static int SecondType_WXTheme_Gift      = 80027;
    public final static int SecondType_WXCircleCover     = 80033;//朋友圈封面
    public final static int SecondType_Foreground        = 80034;//前台组合资源

    public static boolean isVideoType(int mainType) {
        // Matches 71 and any value whose digits start with 71, e.g. 7105 or 712.
        return mainType == MainType_Video || ("" + mainType).startsWith("71");
    }

    public static boolean isCombinedType(int mainType) {
        // Same prefix rule with 76, so 7601 also counts as combined.
        return mainType == MainType_CombinedResource || ("" + mainType).startsWith("76");
    }
}
