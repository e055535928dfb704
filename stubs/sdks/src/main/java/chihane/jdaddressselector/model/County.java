// Stand-in for JDAddressSelector's County model (the field the app reads).
package chihane.jdaddressselector.model;

public class County {
    public String name;
}
