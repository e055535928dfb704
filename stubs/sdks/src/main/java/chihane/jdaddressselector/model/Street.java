// Stand-in for JDAddressSelector's Street model (the field the app reads).
package chihane.jdaddressselector.model;

public class Street {
    public String name;
}
