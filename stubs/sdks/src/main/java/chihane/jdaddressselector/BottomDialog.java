// Stand-in for JDAddressSelector's BottomDialog: picks province, city, county and street, level by level, from a small built-in list.
package chihane.jdaddressselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public class BottomDialog extends Dialog {

    /** province/city/county/street */
    private static final String[] REGIONS = {
            "广东省/深圳市/南山区/粤海街道", "广东省/深圳市/南山区/蛇口街道",
            "广东省/深圳市/福田区/华富街道", "广东省/深圳市/福田区/园岭街道",
            "广东省/广州市/天河区/石牌街道", "广东省/广州市/天河区/五山街道",
            "广东省/广州市/越秀区/北京街道", "广东省/广州市/越秀区/人民街道",
            "浙江省/杭州市/西湖区/北山街道", "浙江省/杭州市/西湖区/灵隐街道",
            "浙江省/杭州市/上城区/湖滨街道", "浙江省/杭州市/上城区/清波街道",
            "浙江省/宁波市/海曙区/月湖街道", "浙江省/宁波市/海曙区/鼓楼街道",
            "浙江省/宁波市/江北区/甬江街道", "浙江省/宁波市/江北区/孔浦街道",
    };

    /**
     * Names are only ever appended, and there are no tabs to go back a level as in the library's
     * dialog, so an earlier level cannot be picked again.
     */
    private final List<String> chosen = new ArrayList<>();
    private final TextView header;
    private final ArrayAdapter<String> adapter;
    private OnAddressSelectedListener listener;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setPadding(padding, padding, padding, padding);
        root.addView(header);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(adapter.getItem(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 20));
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refresh();
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    private void choose(String name) {
        chosen.add(name);
        if (chosen.size() < 4) {
            refresh();
            return;
        }
        // Only the names are set on these models, while the library's selector also fills in each
        // region's id from its own address data.
        Province province = new Province();
        province.name = chosen.get(0);
        City city = new City();
        city.name = chosen.get(1);
        County county = new County();
        county.name = chosen.get(2);
        Street street = new Street();
        street.name = chosen.get(3);
        if (listener != null) {
            listener.onAddressSelected(province, city, county, street);
        }
    }

    /** Lists the names of the next level under the parts chosen so far. */
    private void refresh() {
        String prefix = chosen.isEmpty() ? "" : String.join("/", chosen) + "/";
        List<String> names = new ArrayList<>();
        for (String region : REGIONS) {
            if (region.startsWith(prefix)) {
                String name = region.split("/")[chosen.size()];
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        header.setText(chosen.isEmpty() ? "请选择" : String.join(" ", chosen) + " 请选择");
        adapter.clear();
        adapter.addAll(names);
    }
}
