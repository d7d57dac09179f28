package cn.brirovo.qitutoolbox.data;

import java.util.ArrayList;
import java.util.List;

public class ModelInfo {
    private String brandName;
    private String englishName;
    private List modelList = new ArrayList();
    private String strModelJson = "";

    public String getBrandName() {
        return this.brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getEnglishName() {
        return this.englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getModelListJson() {
        return this.strModelJson;
    }

    public void setModelListJson(String strModelJson) {
        this.strModelJson = strModelJson;
    }

    /**
     * Copies the given elements into this object's own list, so later changes to the caller's list
     * do not show here.
     */
    public void setModelList(List list) {
        this.modelList.clear();
        this.modelList.addAll(list);
    }

    public void addModelItem(String s_model, String s_alias, String s_infokey) {
        if (this.modelList == null) {
            this.modelList = new ArrayList();
        }
        if (this.modelList != null) {
            ModelListItem modelListItem = new ModelListItem();
            modelListItem.model = s_model;
            modelListItem.alias = s_alias;
            modelListItem.infokey = s_infokey;
            this.modelList.add(modelListItem);
        }
    }

    public List getModelList() {
        return this.modelList;
    }

    /**
     * An inner, non-static item class whose three strings start empty rather than null.
     */
    public class ModelListItem {
        public String alias;
        public String infokey;
        public String model;

        public ModelListItem() {
            this.model = "";
            this.alias = "";
            this.infokey = "";
        }
    }
}
