/*
 * Holds one meme's id, name, image name and path, favorite flag, example count and list of
 * MemeExample, with plain getters and setters. It implements Parcelable so it can travel in a
 * Parcel: writeToParcel writes six fields, the Parcel constructor reads them back in the same
 * order, and CREATOR calls that constructor.
 */
package com.company.memegenerator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Meme implements Parcelable {

    String _id;
    String _name;
    String _image_name;
    String _image_path;
    Boolean _is_favorite;
    int _num_examples;
    ArrayList<MemeExample> _meme_examples;

    public Meme() {

    }

    public Meme(String _id, String _name, String _image_name, String _image_path, Boolean _is_favorite, int _num_examples, ArrayList<MemeExample> _meme_examples) {
        this._id = _id;
        this._name = _name;
        this._image_name = _image_name;
        this._image_path = _image_path;
        this._is_favorite = _is_favorite;
        this._num_examples = _num_examples;
        this._meme_examples = _meme_examples;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_image_name() {
        return _image_name;
    }

    public void set_image_name(String _image_name) {
        this._image_name = _image_name;
    }

    public String get_image_path() {
        return _image_path;
    }

    public void set_image_path(String _image_path) {
        this._image_path = _image_path;
    }

    public Boolean get_is_favorite() {
        return _is_favorite;
    }

    public void set_is_favorite(Boolean _is_favorite) {
        this._is_favorite = _is_favorite;
    }

    public int get_num_examples() {
        return _num_examples;
    }

    public void set_num_examples(int _num_examples) {
        this._num_examples = _num_examples;
    }

    public ArrayList<MemeExample> get_meme_examples() {
        return _meme_examples;
    }

    public void set_meme_examples(ArrayList<MemeExample> _meme_examples) {
        this._meme_examples = _meme_examples;
    }

    // Parcelable

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor needing special handling.
        return 0;
    }

    /**
     * Reads must keep the exact order writeToParcel uses: four strings, then the favorite flag,
     * then the example count; swapping two reads would put values into the wrong fields.
     */
    protected Meme(Parcel in) {
        _id = in.readString();
        _name = in.readString();
        _image_name = in.readString();
        _image_path = in.readString();
        // The flag travels as an int, so any nonzero value becomes true and 0 becomes false.
        _is_favorite = in.readInt() != 0;
        _num_examples = in.readInt();
    }

    public static final Creator<Meme> CREATOR = new Creator<Meme>() {
        @Override
        public Meme createFromParcel(Parcel in) {
            return new Meme(in);
        }

        @Override
        public Meme[] newArray(int size) {
            // Gives the platform a typed array of the requested size for unparceling several Meme
            // objects.
            return new Meme[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(_name);
        dest.writeString(_image_name);
        dest.writeString(_image_path);
        // Writes true as 1 and false as 0, matching the read in the Parcel constructor.
        dest.writeInt(_is_favorite ? 1 : 0);
        dest.writeInt(_num_examples);
    }
}
