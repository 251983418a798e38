/*
 * ListView adapter that shows probe names with a type label, a shape icon and a marker on the
 * probe stored as last used. For each row, getView calls getProbeTypeString, which writes the
 * label and drawable into two fields that getView reads right after, so those fields only hold the
 * values of the row being bound. The label comes first from a few fixed ids and otherwise from
 * probeTypeMap, which the constructor fills before any row is drawn. The last used name is kept in
 * a private preferences file and is read again for every row.
 */
package com.bradatra.leltekultrasound.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatra.leltekultrasound.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProbeListAdapter extends android.widget.BaseAdapter {
    private List<String> ultraProbeList = new ArrayList<>();

    private String ultraProbeType = "";
    private int ultraProbeImageID = 0;

    /**
     * Table from id to type label, filled once by initProbeType; ids that are not present get the
     * label None.
     */
    Map<Integer, String> probeTypeMap = new HashMap<>();

    private Context _context;

    private SharedPreferences sharedPreferences;

    public ProbeListAdapter(Context context, List<String> ultraProbeList) {
        this.ultraProbeList = ultraProbeList;
        _context = context;

        // The file and the key are both named LastTimeProbe; setLastTimeProbe and getLastTimeProbe
        // use the same pair.
        sharedPreferences = context.getSharedPreferences("LastTimeProbe", Context.MODE_PRIVATE);

        initProbeType();
    }

    @Override
    public int getCount() {
        return ultraProbeList.size();
    }

    @Override
    public Object getItem(int position) {
        return ultraProbeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.item_probe_list, null);

        }

        String ultraProbe = ultraProbeList.get(position);

        TextView probeName = vi.findViewById(R.id.txvProbeName);
        probeName.setText(ultraProbe);

        getProbeTypeString(ultraProbe);

        TextView probeType = vi.findViewById(R.id.txvProbeType);
        probeType.setText(ultraProbeType);

        ImageView imgView = vi.findViewById(R.id.imgProbeType);
        imgView.setImageResource(ultraProbeImageID);

        TextView lastTime = vi.findViewById(R.id.txvLastTimeProbe);

        // A row shows the marker only when its full name equals the stored name exactly.
        if (ultraProbe.equals(sharedPreferences. getString("LastTimeProbe", ""))) {
            lastTime.setVisibility(View.VISIBLE);
        } else {
            lastTime.setVisibility(View.GONE);
        }

        return vi;
    }

    /**
     * Parses the second dash-separated part of the name as a numeric id. Example: "X-49-Y" splits
     * into three parts, id 49 is in the linear group so the icon is ic_linear, and since 49 is not
     * one of the fixed-label ids the label comes from probeTypeMap as 700L. A second part that is
     * not a number makes Integer.parseInt throw NumberFormatException.
     */
    private void getProbeTypeString(String ultraProbe) {
        String [] ultraProbeStr = ultraProbe.split("-");

        // Names with fewer than three parts, such as a name with no dash, get the label None and
        // the convex icon.
        if (ultraProbeStr.length < 3) {
            ultraProbeType = "None";
            ultraProbeImageID = R.drawable.ic_convex;
        } else {
            int id = Integer.parseInt(ultraProbeStr[1]);

            // linear
            if (id == 48 || id == 49 || id == 501 || id == 149 || id == 8049 ||
                    id == 51 || id == 53 || id == 491) {
                ultraProbeImageID = R.drawable.ic_linear;
            }
            // convex
            else if (id == 47 || id == 147 || id == 42 || id == 43 || id == 441 ||
                    id == 8042 || id == 8043 || id == 439 || id == 431) {
                ultraProbeImageID = R.drawable.ic_convex;
            }
            // micro convex
            else if (id == 45 || id == 46 || id == 8046 || id == 146) {
                ultraProbeImageID = R.drawable.ic_micro_convex;
            }
            // phased array
            else if (id == 21 || id == 22 || id == 23 || id == 8023 || id == 123) {
                ultraProbeImageID = R.drawable.ic_phased_array;
            }
            // endo
            else if (id == 57 || id == 8057 || id == 157) {
                ultraProbeImageID = R.drawable.ic_endo;
            }
            else {
                // Ids outside every group, for example 44, fall back to the convex icon even
                // though the map gives them a label.
                ultraProbeImageID = R.drawable.ic_convex;
            }

            // type
            if (id == 8043 || id == 8042) {
                ultraProbeType = "300C";
            } else if (id == 439) {
                ultraProbeType = "710C";
            } else if (id == 8049) {
                ultraProbeType = "300L";
            } else if (id == 8046) {
                ultraProbeType = "300M";
            } else if (id == 8057) {
                ultraProbeType = "300E";
            } else if (id == 8023) {
                ultraProbeType = "300PA";
            } else {
                if (probeTypeMap.get(id) != null) {
                    ultraProbeType = probeTypeMap.get(id);
                } else {
                    ultraProbeType = "None";
                }
            }
        }
    }

    private void initProbeType() {
        probeTypeMap.put(21, "21");
        probeTypeMap.put(22, "22");
        probeTypeMap.put(23, "710PA");
        probeTypeMap.put(42, "700C");
        probeTypeMap.put(43, "700C");
        probeTypeMap.put(44, "44");
        probeTypeMap.put(45, "45");
        probeTypeMap.put(46, "710M");
        probeTypeMap.put(47, "700C");
        probeTypeMap.put(48, "700L");
        probeTypeMap.put(49, "700L");
        probeTypeMap.put(50, "50");
        probeTypeMap.put(51, "710LH");
        probeTypeMap.put(52, "52");
        probeTypeMap.put(231, "710PA");
        probeTypeMap.put(431, "700C");
        probeTypeMap.put(441, "441");
        probeTypeMap.put(442, "442");
        probeTypeMap.put(451, "451");
        probeTypeMap.put(461, "710M");
        probeTypeMap.put(471, "700C");
        probeTypeMap.put(491, "700L");
        probeTypeMap.put(501, "710L");
        probeTypeMap.put(502, "502");
        probeTypeMap.put(149, "800L");
        probeTypeMap.put(147, "800C");
        probeTypeMap.put(123, "800PA");
        probeTypeMap.put(146, "800M");
        probeTypeMap.put(157, "800E");
        probeTypeMap.put(57, "710E");
        probeTypeMap.put(53, "710LH");
    }

    public void setLastTimeProbe(String probeName) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        sharedPreferences.edit().putString("LastTimeProbe", probeName).apply();
    }

    public String getLastTimeProbe() {
        return sharedPreferences.getString("LastTimeProbe", "");
    }
}
