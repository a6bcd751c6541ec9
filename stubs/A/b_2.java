// Stand-in for the splash screen's exit holder (R8 name A.b_2): e the view provider; members only.
package A;

public class b_2 {
    public Object e;
}
