package com.welrerel.uulive.http.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province of province.json: name plus its cities, each city with its areas.
 * The province name is what the picker wheel shows.
 */
public class JsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
