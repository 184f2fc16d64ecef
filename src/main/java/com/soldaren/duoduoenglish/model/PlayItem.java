/*
 * Plain holder for an app entry's name, package, icon URL, description, id and installed flag.
 */
package com.soldaren.duoduoenglish.model;

public class PlayItem {
	public String name;
	public boolean installed = false;
	public String packageName, iconUrl;
	public String description;
	public int id;
}
