/*
 * Holds a list of unit entries parsed from the response by the annotated parser. Each nested Bean
 * stores phone, group and division fields and derives a sort priority from industry_division
 * whenever that setter runs.
 */
package com.alvozo.asklib.net.http.bean;

import com.alvozo.z.net.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UnitTableBean extends BaseBean {


    /**
     * Null until parsed or set; an empty list and a missing list are different states for callers.
     */
    private List<Bean> data;

    public List<Bean> getData() {
        return data;
    }

    public void setData(List<Bean> data) {
        this.data = data;
    }

    public static class Bean {
        private String phone;
        private String uphone;
        private String group_name;
        private int unit_group_id;
        private int industry_division;
        /**
         * Has no setter, so it is only ever written by setIndustry_division and otherwise stays 0.
         */
        private int priority;


        public int getPriority() {
            return priority;
        }

        public int getIndustry_division() {
            return industry_division;
        }

        /**
         * Maps division 3 to priority 1, 1 to 2 and 2 to 3, so sorting ascending by priority puts
         * division 3 first; any other division, such as 5, leaves priority at its previous value,
         * 0 if never set.
         */
        public void setIndustry_division(int industry_division) {
            this.industry_division = industry_division;
            // 根据分类设置排序优先级
            if (industry_division==3){
                priority = 1;
            }else if (industry_division==1){
                priority = 2;
            }else if (industry_division==2){
                priority = 3;
            }
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUphone() {
            return uphone;
        }

        public void setUphone(String uphone) {
            this.uphone = uphone;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public int getUnit_group_id() {
            return unit_group_id;
        }

        public void setUnit_group_id(int unit_group_id) {
            this.unit_group_id = unit_group_id;
        }


    }
}
