// Stand-in for MagicIndicator's obfuscated FragmentContainerHelper alias.
package net.lucode.hackware.magicindicator;

public class a_2 extends FragmentContainerHelper {
}
