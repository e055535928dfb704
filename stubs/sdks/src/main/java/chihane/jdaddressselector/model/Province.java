// Stand-in for JDAddressSelector's Province model (the field the app reads).
package chihane.jdaddressselector.model;

public class Province {
    public String name;
}
