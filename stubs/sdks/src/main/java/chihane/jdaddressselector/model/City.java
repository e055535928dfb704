// Stand-in for JDAddressSelector's City model (the field the app reads).
package chihane.jdaddressselector.model;

public class City {
    public String name;
}
