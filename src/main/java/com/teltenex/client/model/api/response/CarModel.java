package com.teltenex.client.model.api.response;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Car model entry of a brand; its image URL is built like CarBrand's, prefix plus file name.
 */
@SuppressWarnings("serial")
public class CarModel implements Serializable {
    private String brandName;
    private String modelName;
    private String modelImg;  //图片后缀
    private String imgPath;  //图片前缀

    public String getBrandName() {
        return brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public String buildModelUrl() {
        return StringUtils.isNotBlank(modelImg) ? imgPath + modelImg : "";
    }
}
