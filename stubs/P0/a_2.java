// Stand-in for ConstraintTrackingWorker's log tag holder (R8 name P0.a_2).
package P0;

public class a_2 {
    public static String a = "WM-ConstraintTrkngWrkr";
}
