/*
 * Serializable record of one image: thumbnail id and path, full-size path and a selection flag.
 */
package com.mileno.Entity;

import java.io.Serializable;

/**
 * 封装图片的实体类
 */
public class ImageItem implements Serializable {
	public String imageId;// 缩略图的ID
	public String thumbnailPath;// 缩略图的路径
	public String imagePath;// 原图的路径

	public boolean isSelected = false;

}
