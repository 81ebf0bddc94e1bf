/*
 * Holds public static int arrays grouped under widget names, with no behavior of their own; each
 * array lists its values in ascending order. The arrays are final only as references, so any code
 * that reaches them can still change their contents, and that change is seen everywhere they are
 * read.
 */
package app.ui.styleable;

public abstract class StyleableAttrs
{

    /**
     * Entries are used by position, so inserting a value before the end shifts the index of every
     * later entry; anything that refers to an entry by index must change with it.
     */
    public static final int chipAttrs[] = {
        2130968644, 2130968654, 2130968656, 2130969006, 2130969193, 2130969271, 2130969573
    };
    /**
     * 2130969372 and 2130969375 also appear in toolbarAttrs, listViewAttrs, snackbarAttrs and
     * drawerAttrs, each time at a different index, so an index valid for one array does not carry
     * over to another.
     */
    public static final int cardAttrs[] = {
        16843840, 2130968652, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667,
        2130968669, 2130968670, 2130968671, 2130968986, 2130969372, 2130969375
    };
    /**
     * 41 entries: six smaller values first, then 35 larger ones, all ascending.
     */
    public static final int toolbarAttrs[] = {
        16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968720, 2130968721,
        2130968722, 2130968723, 2130968725, 2130968726, 2130968727, 2130968729, 2130968730, 2130968731,
        2130968732, 2130968733, 2130968734, 2130968735, 2130968740, 2130968741, 2130968742, 2130968744,
        2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968905,
        2130968996, 2130969009, 2130969014, 2130969349, 2130969372, 2130969375, 2130969384, 2130969503,
        2130969507
    };
    public static final int tabAttrs[] = {
        2130968719, 2130968736, 2130968737, 2130968738, 2130969371, 2130969392, 2130969394
    };
    public static final int switchAttrs[] = {
        2130968661, 2130968662
    };
    /**
     * Holds only the first value of switchAttrs, but as a separate array, so editing one leaves
     * the other unchanged.
     */
    public static final int switchCompatAttrs[] = {
        2130968661
    };
    public static final int spinnerAttrs[] = {
        16842927, 16842948, 2130968843, 2130969043, 2130969060, 2130969138, 2130969589
    };
    public static final int seekBarAttrs[] = {
        16843017, 16843264, 2130968981
    };
    public static final int progressAttrs[] = {
        16843296
    };
    public static final int listViewAttrs[] = {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968652, 2130968653,
        2130968813, 2130968891, 2130969008, 2130969010, 2130969011, 2130969012, 2130969015, 2130969016,
        2130969349, 2130969372, 2130969375, 2130969423, 2130969424
    };
    public static final int dialogAttrs[] = {
        16843277, 2130968839, 2130968840, 2130968841, 2130968842, 2130969339, 2130969601, 2130969602,
        2130969603
    };
    public static final int searchAttrs[] = {
        16843191, 16843192, 16843193, 16843194, 2130969027, 2130969036, 2130969037, 2130969044,
        2130969045, 2130969049
    };
    public static final int menuItemAttrs[] = {
        2130968701, 2130969570
    };
    /**
     * Same contents as menuItemAttrs but a distinct array object; editing either does not change
     * the other.
     */
    public static final int menuAttrs[] = {
        2130968701, 2130969570
    };
    public static final int snackbarAttrs[] = {
        2130969372, 2130969375
    };
    public static final int ratingAttrs[] = {
        16844159, 2130969136
    };
    /**
     * Equal to ratingAttrs with 16842804 placed first, so the two shared values sit one index
     * later here.
     */
    public static final int rangeAttrs[] = {
        16842804, 16844159, 2130969136
    };
    public static final int textAttrs[] = {
        16842964, 16842973, 16843039, 2130968891, 2130968990, 2130969026, 2130969028, 2130969030,
        2130969031, 2130969032, 2130969033, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040,
        2130969041, 2130969042, 2130969046, 2130969049, 2130969229
    };
    public static final int iconAttrs[] = {
        2130969022
    };
    public static final int fabAttrs[] = {
        2130968668
    };
    public static final int stateAttrs[] = {
        2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968814, 2130968815, 2130968816,
        2130968817, 2130968818
    };
    public static final int tagAttrs[] = {
        16843039, 2130968610, 2130968628, 2130968649, 2130968652, 2130968653, 2130968891, 2130969191
    };
    public static final int animAttrs[] = {
        16842754, 16842994, 16843087
    };
    /**
     * Runs from 2130969448 to 2130969473 with 2130969470 absent, so 2130969471 sits at index 22,
     * not 23, and every later value is shifted down by one.
     */
    public static final int colorAttrs[] = {
        2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455,
        2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463,
        2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969471, 2130969472,
        2130969473
    };
    public static final int viewAttrs[] = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
        16843107, 16843108, 16843692, 16844165, 2130968964, 2130968973, 2130969478, 2130969506
    };
    public static final int layoutAttrs[] = {
        2130969504
    };
    /**
     * Largest array, 62 entries: three smaller values, then 59 larger ones in ascending runs with
     * gaps between them.
     */
    public static final int drawerAttrs[] = {
        16842766, 16842906, 16843088, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682,
        2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968819, 2130968820,
        2130968821, 2130968822, 2130968823, 2130968824, 2130968897, 2130968898, 2130968899, 2130968900,
        2130968901, 2130968902, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913,
        2130968914, 2130968992, 2130968993, 2130968994, 2130968995, 2130969000, 2130969001, 2130969002,
        2130969003, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969309, 2130969310,
        2130969311, 2130969327, 2130969328, 2130969329, 2130969372, 2130969375, 2130969409, 2130969410,
        2130969411, 2130969412, 2130969413, 2130969433, 2130969434, 2130969435
    };
    public static final int appBarAttrs[] = {
        16842804, 2130968903, 2130968904
    };

}
