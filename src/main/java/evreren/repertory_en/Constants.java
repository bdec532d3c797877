/*
 * Holds fixed strings for in-app billing: a public key value, three donation product ids and four
 * ad-related subscription product ids, shared within the package.
 */
package evreren.repertory_en;

    public class Constants {
        public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // donate SKUs
        static final String SKU_DONATE_1 = "donate_1";
        static final String SKU_DONATE_2 = "donate_2";
        static final String SKU_DONATE_3 = "donate_3";

        // ads SKUs
        static final String SKU_FORYEAR_20 = "ads_year_new20";
        static final String SKU_6_MONTH = "ads_6month";
        static final String SKU_3_MONTH = "ads_3month";
        static final String SKU_FORYEAR = "ads_year";

    }
