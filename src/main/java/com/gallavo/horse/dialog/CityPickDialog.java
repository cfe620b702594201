/*
 * Shows three linked wheels for province, city and district, loaded once from a raw JSON resource
 * through Gson into nested Province and City arrays. Turning the province wheel refills the city
 * wheel and, through it, the district wheel; turning the city wheel refills only the district
 * wheel. A level with no entries has its wheel hidden instead of filled. On confirm the listener
 * gets new ChinaCity objects for the chosen province and city and the parsed district object
 * itself, then the dialog closes.
 */
package com.gallavo.horse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.beans.ChinaCity;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * A bottom dialog picking a province, a city and a district from res/raw/china_city.json.
 * City or district is null where the level above has none.
 */
public class CityPickDialog extends Dialog {

    public interface ChinaCityPickWheelSelectListener {
        void selected(ChinaCity province, ChinaCity city, ChinaCity area);
    }

    /**
     * Gson fills these fields by name from the JSON; an absent cities or areas array stays null,
     * which hasCities and hasAreas treat like an empty one.
     */
    private static class Province {
        String name;
        String code;
        City[] cities;
    }

    private static class City {
        String name;
        String code;
        ChinaCity[] areas;
    }

    private final TextView tvTitle;
    private final NumberPicker provinceWheel;
    private final NumberPicker cityWheel;
    private final NumberPicker areaWheel;
    private final Province[] provinces;

    public CityPickDialog(Context context, final ChinaCityPickWheelSelectListener listener) {
        super(context);
        // initWheelWindow must run first because it sets the content view that the findViewById
        // calls below search.
        SingleWheelDialog.initWheelWindow(this);
        tvTitle = (TextView) findViewById(R.id.dialog_title);
        provinceWheel = (NumberPicker) findViewById(R.id.dialog_wheel1);
        cityWheel = (NumberPicker) findViewById(R.id.dialog_wheel2);
        areaWheel = (NumberPicker) findViewById(R.id.dialog_wheel3);
        provinces = loadProvinces(context);

        String[] names = new String[provinces.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces[i].name;
        }
        SingleWheelDialog.fill(provinceWheel, names);
        // Each fill resets its wheel to index 0, so the dialog opens on the first province, its
        // first city and that city's first district.
        fillCities();
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities();
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillAreas();
            }
        });
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no provinces nothing is reported, but the dialog still closes.
                if (provinces.length > 0) {
                    Province province = provinces[provinceWheel.getValue()];
                    // Example: a province whose cities are null gives a null city and a null
                    // district, so the listener gets only the province.
                    City city = hasCities(province) ? province.cities[cityWheel.getValue()] : null;
                    ChinaCity area = city != null && hasAreas(city) ? city.areas[areaWheel.getValue()] : null;
                    listener.selected(toChinaCity(province.name, province.code),
                            city == null ? null : toChinaCity(city.name, city.code), area);
                }
                dismiss();
            }
        });
    }

    public void setData(String title) {
        tvTitle.setText(title);
    }

    private void fillCities() {
        Province province = provinces.length > 0 ? provinces[provinceWheel.getValue()] : null;
        if (province == null || !hasCities(province)) {
            cityWheel.setVisibility(View.INVISIBLE);
            areaWheel.setVisibility(View.INVISIBLE);
            return;
        }
        String[] names = new String[province.cities.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = province.cities[i].name;
        }
        // fill resets the city wheel to 0 before fillAreas reads it, so that index always fits the
        // new city array.
        SingleWheelDialog.fill(cityWheel, names);
        cityWheel.setVisibility(View.VISIBLE);
        fillAreas();
    }

    private void fillAreas() {
        // Runs only when the current province has a city: after the check in fillCities, or from
        // the city wheel, which can be turned only while visible.
        City city = provinces[provinceWheel.getValue()].cities[cityWheel.getValue()];
        if (!hasAreas(city)) {
            areaWheel.setVisibility(View.INVISIBLE);
            return;
        }
        String[] names = new String[city.areas.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = city.areas[i].name;
        }
        SingleWheelDialog.fill(areaWheel, names);
        areaWheel.setVisibility(View.VISIBLE);
    }

    private static boolean hasCities(Province province) {
        return province.cities != null && province.cities.length > 0;
    }

    private static boolean hasAreas(City city) {
        return city.areas != null && city.areas.length > 0;
    }

    private static ChinaCity toChinaCity(String name, String code) {
        ChinaCity city = new ChinaCity();
        city.name = name;
        city.code = code;
        return city;
    }

    private static Province[] loadProvinces(Context context) {
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.china_city), StandardCharsets.UTF_8)) {
            Province[] provinces = new Gson().fromJson(reader, Province[].class);
            // A read failure or a null parse result yields an empty array, which leaves the city
            // and district wheels hidden.
            return provinces == null ? new Province[0] : provinces;
        } catch (IOException e) {
            return new Province[0];
        }
    }
}
