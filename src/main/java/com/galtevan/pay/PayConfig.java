/*
 * Holds the pay table as a static array of ChargePoint entries, each pairing a numeric charge
 * point with a price, an optional goods count and display strings. initPayConfig must be called
 * with a Context before lookups return real data. Until then chargePointArray is empty, so
 * getPrice and getGoodsNum return 0, getPayTip and getPayTip2 return "", and getCommonPayTip
 * returns null. Every lookup is a linear scan for the entry whose index matches, falling back to
 * those defaults when none does.
 */
package com.galtevan.pay;

import android.content.Context;

import java.util.ArrayList;

public class PayConfig {

    private static final int PROPS_NUM_3 = 3;

    public static final int PRICE_2 = 2;
    public static final int PRICE_4 = 4;
    public static final int PRICE_6 = 6;
    public static final int PRICE_8 = 8;
    public static final int PRICE_10 = 10;
    public static final int PRICE_12 = 12;
    
    /**
     * Colour triples read by CppCallJava.getTipClarity and sent to native code, one for the clear
     * price tip and one for the blurred one.
     */
    public static final int CLEAR_COLOR_R = 170;
    public static final int CLEAR_COLOR_G = 100;
    public static final int CLEAR_COLOR_B = 40;
    public static final int BLUR_COLOR_R = 255;
    public static final int BLUR_COLOR_G = 252;
    public static final int BLUR_COLOR_B = 196;
    
    public static int PAY_DAY_LIMIT = 2000;
    
    /**
     * Goods counts for the entries at indices 12 to 17, whose prices run from 2 to 12.
     */
    private static final int DIAMOND_20 = 20;
    private static final int DIAMOND_42 = 42;
    private static final int DIAMOND_66 = 66;
    private static final int DIAMOND_90 = 90;
    private static final int DIAMOND_120 = 120;
    private static final int DIAMOND_150 = 150;

    /**
     * Built eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static PayConfig instance = new PayConfig();
    /**
     * Static and public, so the table is shared by all callers and replaced wholesale by each
     * initPayConfig call.
     */
    public static ChargePoint[] chargePointArray = {};
    private String commonPriceTip;

    private PayConfig() {
    }

    public static PayConfig getInstance() {
        return instance;
    }

    public boolean initPayConfig(Context context) {
		// Resource ids are resolved by name at run time; a missing name gives 0, and getString(0)
		// then throws Resources.NotFoundException, aborting the build before chargePointArray
		// changes.
		int tipOrgId = context.getResources().getIdentifier("payTips", "string", context.getPackageName());
		int tipOrgId2 = context.getResources().getIdentifier("payTips2", "string", context.getPackageName());
		// Fetched without format arguments, so the common tip is the raw payTips2 text.
		this.commonPriceTip = context.getString(tipOrgId2);
		int tipOrgId3 = context.getResources().getIdentifier("payTips3", "string", context.getPackageName());
		int tipOrgId4 = context.getResources().getIdentifier("payTips4", "string", context.getPackageName());
		
		// 按钮提示
		int tipShortOrgId = context.getResources().getIdentifier("payTipsShort", "string", context.getPackageName());
		
        // Each tip is the named string formatted with the entry's price, e.g. index 9 gets payTips
        // formatted with 8. Indices 2 to 5 and 20 use payTips2, 22 uses payTips3, 26 uses
        // payTips4, and the rest use payTips.
        ArrayList<ChargePoint> pointsArray = new ArrayList<ChargePoint>();
        ChargePoint chargePoint1 = new ChargePoint(1, 2, context.getString(tipOrgId, 2));
        pointsArray.add(chargePoint1);
        
        ChargePoint chargePoint2 = new ChargePoint(2, 2, PROPS_NUM_3, context.getString(tipOrgId2, 2));
        pointsArray.add(chargePoint2);
        ChargePoint chargePointCeXiao1= new ChargePoint(3, 4, PROPS_NUM_3, context.getString(tipOrgId2, 4));
        pointsArray.add(chargePointCeXiao1);
        ChargePoint chargePointCeXiao2= new ChargePoint(4, 2, PROPS_NUM_3, context.getString(tipOrgId2, 2));
        pointsArray.add(chargePointCeXiao2);
        ChargePoint chargePointCeXiao3= new ChargePoint(5, 2, PROPS_NUM_3, context.getString(tipOrgId2, 2));
        pointsArray.add(chargePointCeXiao3);

        // Index 20 is listed out of order; lookups match by index, so list position does not
        // matter.
        ChargePoint chargePointZuanShi1= new ChargePoint(20, 2, PROPS_NUM_3, context.getString(tipOrgId2, 2));
        pointsArray.add(chargePointZuanShi1);
        // Only indices 6, 11, 18 and 19 get a second, short tip from payTipsShort; getPayTip2
        // returns null for the other entries.
        ChargePoint chargePoint6 = new ChargePoint(6, 10, context.getString(tipOrgId, 10),context.getString(tipShortOrgId,10));
        pointsArray.add(chargePoint6);
        ChargePoint chargePoint7 = new ChargePoint(7, 10, context.getString(tipOrgId, 10));
        pointsArray.add(chargePoint7);
        ChargePoint chargePoint8 = new ChargePoint(8, 10, context.getString(tipOrgId, 10));
        pointsArray.add(chargePoint8);
        ChargePoint chargePoint9 = new ChargePoint(9, 8, context.getString(tipOrgId, 8));
        pointsArray.add(chargePoint9);
        ChargePoint chargePoint10 = new ChargePoint(10, 10, context.getString(tipOrgId, 10));
        pointsArray.add(chargePoint10);
        ChargePoint chargePoint11 = new ChargePoint(11, 12, context.getString(tipOrgId, 12),context.getString(tipShortOrgId,12));
        pointsArray.add(chargePoint11);


        // Three-int constructor: the third argument is the goods count, here DIAMOND_20.
        ChargePoint chargePointDiamond20= new ChargePoint(12, 2, DIAMOND_20, context.getString(tipOrgId, 2));
        pointsArray.add(chargePointDiamond20);
        ChargePoint chargePointDiamond42= new ChargePoint(13, 4, DIAMOND_42, context.getString(tipOrgId, 4));
        pointsArray.add(chargePointDiamond42);
        ChargePoint chargePointDiamond66= new ChargePoint(14, 6, DIAMOND_66, context.getString(tipOrgId, 6));
        pointsArray.add(chargePointDiamond66);
        ChargePoint chargePointDiamond90= new ChargePoint(15, 8, DIAMOND_90, context.getString(tipOrgId, 8));
        pointsArray.add(chargePointDiamond90);
        ChargePoint chargePointDiamond120= new ChargePoint(16, 10, DIAMOND_120, context.getString(tipOrgId, 10));
        pointsArray.add(chargePointDiamond120);
        ChargePoint chargePointDiamond150= new ChargePoint(17, 12, DIAMOND_150, context.getString(tipOrgId, 12));
        pointsArray.add(chargePointDiamond150);
        
        ChargePoint chargePoint18 = new ChargePoint(18, 6, context.getString(tipOrgId, 6),context.getString(tipShortOrgId,6));
        pointsArray.add(chargePoint18);
        ChargePoint chargePoint19 = new ChargePoint(19, 8, context.getString(tipOrgId, 8),context.getString(tipShortOrgId,8));
        pointsArray.add(chargePoint19);
        ChargePoint chargePoint21 = new ChargePoint(21, 10, context.getString(tipOrgId, 10));
        pointsArray.add(chargePoint21);
        
        ChargePoint chargePoint22 = new ChargePoint(22, 2, context.getString(tipOrgId3, 2));
        pointsArray.add(chargePoint22);
        
        ChargePoint chargePoint23 = new ChargePoint(23, 6, context.getString(tipOrgId, 6));
        pointsArray.add(chargePoint23);
        
        ChargePoint chargePoint24 = new ChargePoint(24, 2, context.getString(tipOrgId, 2));
        pointsArray.add(chargePoint24);
        
        ChargePoint chargePoint25 = new ChargePoint(25, 4, context.getString(tipOrgId, 4));
        pointsArray.add(chargePoint25);
        
        ChargePoint chargePoint26 = new ChargePoint(26, 4, context.getString(tipOrgId4, 4));
        pointsArray.add(chargePoint26);

        // The list holds 26 entries with indices 1 to 26, each once; the one-element array is only
        // a type hint, and because it is too small toArray returns a new 26-element array.
        chargePointArray = pointsArray.toArray(new ChargePoint[] {
            new ChargePoint()
        });
        return true;
    }

    /**
     * Scans for the matching index and returns its price; unknown ids give 0. Example:
     * getPrice(13) returns 4.
     */
    public int getPrice(int payId) {
        int price = 0;
        for (ChargePoint point : chargePointArray) {
            if (payId == point.getIndex()) {
                price = point.getPrice();
                break;
            }
        }
        return price;
    }
    
    public String getCommonPayTip() {
    	return commonPriceTip; 
    }

    public String getPayTip(int payId) {
        String payTip = "";
        for (ChargePoint point : chargePointArray) {
            if (payId == point.getIndex()) {
                payTip = point.getPayTip();
                break;
            }
        }
        return payTip;
    }
    
    /**
     * Returns null rather than "" for a known entry built without a second tip, such as index 1.
     */
    public String getPayTip2(int payId) {
        String payTip = "";
        for (ChargePoint point : chargePointArray) {
            if (payId == point.getIndex()) {
                payTip = point.getPayTip2();
                break;
            }
        }
        return payTip;
    }

    /**
     * Entries built without a goods count return 0, e.g. index 7, while index 2 returns 3.
     */
    public int getGoodsNum(int payId) {
        int goodsNum = 0;
        for (ChargePoint point : chargePointArray) {
            if (payId == point.getIndex()) {
                goodsNum = point.getGoodsNum();
                break;
            }
        }
        return goodsNum;
    }

    /**
     * Non-static inner class, so new ChargePoint() needs an enclosing PayConfig, which
     * initPayConfig supplies.
     */
    private class ChargePoint {

        private int index;
        private int price;
        private String payTip;
        private String payTip2;
        private int goodsNum;

        /**
         * Used only for the toArray type hint.
         */
        public ChargePoint() {
        }

        public ChargePoint(int index, int price, String payTip) {
            this.index = index;
            this.price = price;
            this.payTip = payTip;
        }
        
        public ChargePoint(int index, int price, String payTip, String payTip2) {
            this.index = index;
            this.price = price;
            this.payTip = payTip;
            this.payTip2 = payTip2;
        }

        /**
         * Here the goods count comes before the tip, unlike the argument order of the other
         * constructors.
         */
        public ChargePoint(int index, int price, int goodsNum, String payTip) {
            this.index = index;
            this.price = price;
            this.goodsNum = goodsNum;
            this.payTip = payTip;
        }

        public int getIndex() {
            return index;
        }

        public int getPrice() {
            return price;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public String getPayTip() {
            return payTip;
        }

        public String getPayTip2() {
            return payTip2;
        }

        @Override
        public String toString() {
            // goodsNum is left out of this text.
            return "ChargePoint [index=" + index
                    + ", price=" + price
                    + ", payTip=" + payTip
                    + ", payTip2=" + payTip2 + "]";
        }
    }
}
