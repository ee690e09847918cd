/*
 * Holds process-wide settings that differ between the apps built from this code, keyed on the
 * Android package name. Every setting is a public static field with a default. StartTypeApp reads
 * the package name from an Activity and walks an if/else chain of exact matches over sixteen
 * names, overwriting a subset of the fields for the one that matches. A field a branch leaves
 * alone keeps its default, and a package matching no name keeps every default. Other code reads
 * the fields directly, so StartTypeApp has to run before they are read, and its final ads check
 * can still replace the interstitial ID.
 */
package com.bridanor.chm;

import android.app.Activity;

import com.dalvevex.arbstandard.ArbDeveloper;

/**
 * All members are static, so the class is used without instances and its settings are shared by
 * everything in the process.
 */
public class TypeApp {
    /**
     * A fixed value that StartTypeApp never changes, so it is the same for every package.
     */
    public static final int MaxPage = 5000;
    /**
     * Defaults to false and is only ever assigned, never toggled, so packages whose branch omits
     * it (monotheism, intelligent) keep false.
     */
    public static boolean isParts = false;
    /**
     * Interstitial ad placement ID, empty by default. Several branches set it empty on purpose and
     * fill the native ID instead. The isAds check at the end of StartTypeApp can overwrite
     * whatever the branch chose.
     */
    public static String facebookInterstitialID="";
    /**
     * Native ad placement ID. It is filled only by branches that clear the interstitial ID, and
     * the mothershafei branch sets it empty. Packages that never assign it keep the default.
     */
    public static String facebookNativeID="";
    /**
     * Defaults to true, and every branch also assigns true, so as the code stands no package ends
     * with false.
     */
    public static boolean isRight=true;
    /**
     * Defaults to true. Branches that omit it (fortynuclearnote, bookdreams, monotheism,
     * intelligent) still end with true, because nothing in this class assigns false.
     */
    public static  boolean isViewNumber=true;
    /**
     * Ends as 0 for the default and for the bookdreams, monotheism and intelligent branches, and
     * as -1 for every other matched branch.
     */
    public static  int pageStart=0;
    /**
     * An Android ARGB color int whose leading FF byte means full opacity. For example, 0xFF33B5E5
     * splits into alpha FF, red 33, green B5 and blue E5. Each matched branch replaces it with its
     * own opaque color.
     */
    public  static  int defColor=0xFF33B5E5;
    /**
     * Primary reference source, where None means no source. The bookdreams, monotheism and
     * intelligent branches never assign it, so it stays None for them.
     */
    public  static  TypeReference reference1=TypeReference.None;
    /**
     * Secondary reference source. Only the sahihbukhari, saadiinterpretation and mothershafei
     * branches assign it, and every other package keeps None.
     */
    public  static  TypeReference reference2=TypeReference.None;
    /**
     * Only the Interpretationkathir and interpretationjalalain branches assign this, and any other
     * package keeps the default.
     */
    public static String referenceWikipedia="";
    /**
     * Every matched branch assigns this, and a package matching no branch keeps the default.
     */
    public static String base64PublicKey="";


    // Sets the per-application configuration based on the package name
    public  static void StartTypeApp(Activity context)
    {
        // The package name is the only input, and no other Activity state is read.
        String application= context.getPackageName();
        // Matching uses equals, so it is exact and case-sensitive: this name has an uppercase I,
        // and a lowercase spelling would fall through every branch and keep all defaults. Because
        // the chain is else-if, at most one branch runs per call.
        if(application.equals("com.bridanor.Interpretationkathir"))
        {
            //تفسير ابن كثير
            facebookInterstitialID="YOUR_INTERSTITIAL_PLACEMENT_ID";
            isRight=true;
            isViewNumber=true;
            pageStart=-1;
            defColor=0xFF4F392B;
            isParts=true;
            reference1=TypeReference.Omelketab;
            referenceWikipedia="https://ar.wikipedia.org/wiki/%D8%AA%D9%81%D8%B3%D9%8A%D8%B1_%D8%A7%D8%A8%D9%86_%D9%83%D8%AB%D9%8A%D8%B1";
            base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
        }
        else
            if(application.equals("com.bridanor.interpretationjalalain"))
            {
                //تفسير الجلالين
                facebookInterstitialID="YOUR_INTERSTITIAL_PLACEMENT_ID";
                isRight=true;
                isViewNumber=true;
                pageStart=-1;
                defColor=0xFF1F201B;
                isParts=true;
                reference1=TypeReference.Omelketab;
                referenceWikipedia="https://ar.wikipedia.org/wiki/%D8%AA%D9%81%D8%B3%D9%8A%D8%B1_%D8%A7%D9%84%D8%AC%D9%84%D8%A7%D9%84%D9%8A%D9%86";
                base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
            }
            else
                if(application.equals("com.bridanor.sahihbukhari"))
                {
                    //صحيح البخاري
                    facebookInterstitialID="YOUR_INTERSTITIAL_PLACEMENT_ID";
                    isRight=true;
                    isViewNumber=true;
                    pageStart=-1;
                    defColor=0xFF684446;
                    isParts=true;
                    reference1=TypeReference.Omelketab;
                    // One of the three branches that set a second reference, here Dorar alongside
                    // Omelketab.
                    reference2=TypeReference.Dorar;
                    base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                }
                else
                    if(application.equals("com.bridanor.saadiinterpretation"))
                    {
                        //تفسير السعدي
                        facebookInterstitialID="YOUR_INTERSTITIAL_PLACEMENT_ID";
                        isRight=true;
                        isViewNumber=true;
                        pageStart=-1;
                        defColor=0xFF374F00;
                        isParts=true;
                        reference1=TypeReference.Omelketab;
                        reference2=TypeReference.Qurankareem;
                        base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                    }
                    else
                        if(application.equals("com.bridanor.qurtubiinterpretation"))
                        {
                            //تفسير القرطبي
                            facebookInterstitialID="YOUR_INTERSTITIAL_PLACEMENT_ID";
                            isRight=true;
                            isViewNumber=true;
                            pageStart=-1;
                            defColor=0xFF4E0005;
                            isParts=true;
                            reference1=TypeReference.Omelketab;
                            base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                        }
                        else
                            if(application.equals("com.bridanor.sanarabs"))
                            {
                                facebookInterstitialID="YOUR_INTERSTITIAL_PLACEMENT_ID";
                                isRight=true;
                                isViewNumber=true;
                                pageStart=-1;
                                defColor=0xFF194836;
                                isParts=true;
                                reference1=TypeReference.Islamspirit;
                                base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                            }
                            else
                                if(application.equals("com.bridanor.fortynuclearnote"))
                                {
                                    //حديث الاربعون النووية
                                    facebookInterstitialID="";
                                    // This branch clears the interstitial ID and fills the native
                                    // ID instead. It omits isViewNumber and isParts, so those keep
                                    // their defaults of true and false.
                                    facebookNativeID="YOUR_NATIVE_PLACEMENT_ID";
                                    isRight=true;
                                    pageStart=-1;
                                    defColor=0xFF4C1B14;
                                    reference1= TypeReference.AhlAlhdeeth;
                                    base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                                }
                                else
                                    if(application.equals("com.bridanor.sahihmuslim"))
                                    {
                                        //صحيح مسلم
                                        facebookInterstitialID="YOUR_INTERSTITIAL_PLACEMENT_ID";
                                        isRight=true;
                                        isViewNumber=true;
                                        pageStart=-1;
                                        defColor=0xFF1E1806;
                                        isParts=true;
                                        reference1= TypeReference.Omelketab;
                                        base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                                    }
                                    else
                                        if(application.equals("com.bridanor.tabariinterpretation"))
                                        {
                                            //تفسير الطبري
                                            facebookInterstitialID="YOUR_INTERSTITIAL_PLACEMENT_ID";
                                            isRight=true;
                                            isViewNumber=true;
                                            pageStart=-1;
                                            defColor=0xFF0F1E01;
                                            isParts=true;
                                            reference1= TypeReference.Omelketab;
                                            base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                                        }
                                        else
                                            if(application.equals("com.bridanor.bookappearancesreasons"))
                                            {
                                                facebookInterstitialID="";
                                                facebookNativeID="YOUR_NATIVE_PLACEMENT_ID";
                                                isRight=true;
                                                isViewNumber=true;
                                                pageStart=-1;
                                                defColor=0xFF687428;
                                                // Assigning false explicitly matches the default, so
                                                // the value stays false even if the field had been
                                                // changed earlier in the process.
                                                isParts=false;
                                                reference1= TypeReference.Omelketab;
                                                base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                                            }
                                            else
                                                if(application.equals("com.bridanor.bookalrraheqalmakhtom"))
                                                {
                                                    //كتاب الرحيق المختوم
                                                    facebookInterstitialID="";
                                                    facebookNativeID="YOUR_NATIVE_PLACEMENT_ID";
                                                    isRight=true;
                                                    isViewNumber=true;
                                                    pageStart=-1;
                                                    defColor=0xFF4E281F;
                                                    isParts=false;
                                                    reference1= TypeReference.Islamspirit;
                                                    base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                                                }
                                                else
                                                    if(application.equals("com.bridanor.bookdreams"))
                                                    {
                                                        //كتاب تفسير الأحلام
                                                        facebookInterstitialID="";
                                                        facebookNativeID="YOUR_NATIVE_PLACEMENT_ID";
                                                        isRight=true;
                                                        // This branch uses pageStart 0 rather than the -1 of
                                                        // most branches. It assigns no reference, so
                                                        // reference1 and reference2 remain None.
                                                        pageStart=0;
                                                        isParts=false;
                                                        defColor=0xFF2A677A;
                                                        base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                                                    }
                                                    else
                                                        if(application.equals("com.bridanor.monotheism"))
                                                        {
                                                            //كتاب التوحيد
                                                            facebookInterstitialID="";
                                                            facebookNativeID="YOUR_NATIVE_PLACEMENT_ID";
                                                            isRight=true;
                                                            // Like bookdreams, this branch uses pageStart 0 and
                                                            // sets no reference. It also never assigns isParts,
                                                            // so that stays false.
                                                            pageStart=0;
                                                            defColor=0xFF385CC3;
                                                            base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                                                        }
                                                        else
                                                            if(application.equals("com.bridanor.mothershafei"))
                                                            {
                                                                //كتاب الأم  للامام الشافعي
                                                                facebookInterstitialID="YOUR_INTERSTITIAL_PLACEMENT_ID";
                                                                // Unlike the other branches that clear an ad ID,
                                                                // this one keeps the interstitial ID and clears the
                                                                // native ID.
                                                                facebookNativeID="";
                                                                isRight=true;
                                                                isViewNumber=true;
                                                                pageStart=-1;
                                                                defColor=0xFF48474F;
                                                                isParts=true;
                                                                reference1= TypeReference.Omelketab;
                                                                reference2= TypeReference.AlEman;
                                                                base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                                                            }
                                                            else
                                                                if(application.equals("com.bridanor.upholsteredlanguage"))
                                                                {
                                                                    //كتاب اللغة المفروشة
                                                                    facebookInterstitialID="";
                                                                    facebookNativeID="YOUR_NATIVE_PLACEMENT_ID";
                                                                    isRight=true;
                                                                    isViewNumber=true;
                                                                    pageStart=-1;
                                                                    defColor=0xFF02840C;
                                                                    isParts=false;
                                                                    reference1= TypeReference.Islamspirit;
                                                                    base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                                                                }
                                                                else
                                                                    if(application.equals("com.bridanor.intelligent"))
                                                                    {
                                                                        //كتاب الذكي
                                                                        facebookInterstitialID="";
                                                                        facebookNativeID="YOUR_NATIVE_PLACEMENT_ID";
                                                                        isRight=true;
                                                                        pageStart=0;
                                                                        defColor=0xFFB5830B;
                                                                        base64PublicKey="YOUR_BASE64_PUBLIC_KEY";
                                                                    }
        // This check runs after the chain for every package, matched or not. When
        // ArbDeveloper.isAds is true, the interstitial ID is replaced even for branches that
        // cleared it, while facebookNativeID keeps what the branch set.
        if(ArbDeveloper.isAds)
        {
            facebookInterstitialID="YOUR_PLACEMENT_ID";
        }

    }
    /**
     * The reference sources stored in reference1 and reference2, with None as the default meaning
     * no source.
     */
    public enum TypeReference
    {None,Omelketab, Dorar,Qurankareem,Islamspirit,AlEman,DarAlIslam,AhlAlhdeeth,IslamicAffairsKuwait,Alwarraq}
}
