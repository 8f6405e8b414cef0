/*
 * Keeps list items in its own ArrayList and serves them to a list view through the BaseAdapter
 * callbacks. Every mutator calls notifyDataSetChanged, even when a null argument or an
 * out-of-range index means nothing changed, so observers redraw after each call. getItemId returns
 * the position itself.
 */
package com.yy.android.educommon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBaseAdapter<T> extends BaseAdapter 
{

	protected ArrayList<T> data = new ArrayList<T>();
	protected LayoutInflater inflater;
	protected Context context;

	public AbstractBaseAdapter(Context context) 
	{
		inflater = (LayoutInflater) context			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	/**
	 * Sets neither inflater nor context, so both stay null for an adapter built this way.
	 */
	public AbstractBaseAdapter(T[] list) 
	{
		setData(list);
	}

	public AbstractBaseAdapter(Context context,	List<T> list) {
		this(context);
		setData(list);
	}

	/**
	 * Clears before copying, so passing back the list from getDatas leaves the adapter empty.
	 */
	public void setData(List<T> list) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	public void setData(T[] list) {
		data.clear();
		if (list != null) {
			for(T t : list) {
				data.add(t);
			}
		}
		notifyDataSetChanged();
	}
	

	public void addData(List<T> objects) {
		if (objects != null && objects.size() > 0)
			data.addAll(objects);
		notifyDataSetChanged();
	}
	public void addData(T[] objects) {
		if (objects != null && objects.length > 0) {
			for(T t : objects) {
				data.add(t);
			}
		}
		notifyDataSetChanged();
	}

	public void addData(T object) {
		if (object != null)
			data.add(object);
		notifyDataSetChanged();
	}

	/**
	 * The index may equal size to append: with 3 items, index 3 adds at the end, while index 4 is
	 * ignored.
	 */
	public void addData(int index, T object) {
		if (index >= 0 && index <= data.size() && object != null)
			data.add(index, object);
		notifyDataSetChanged();
	}

	public void addData(int index, List<T> objects) {
		if (index >= 0 && index <= data.size() && objects != null
				&& objects.size() > 0)
			data.addAll(index, objects);
		notifyDataSetChanged();
	}

	public void removeData(T object) {
		if (object != null)
			data.remove(object);
		notifyDataSetChanged();
	}

	/**
	 * When T is Integer, a call with an int argument binds to this overload and removes by
	 * position, not by value.
	 */
	public void removeData(int index) {
		if (index >= 0 && index < data.size())
			data.remove(index);
		notifyDataSetChanged();
	}

	public void clearData() {
		data.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live backing list, so changes made through it skip notifyDataSetChanged.
	 */
	public ArrayList<T> getDatas(){
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		if (position >= 0 && position < data.size())
			return data.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
