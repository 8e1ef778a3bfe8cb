/*
 * Builds request URLs for a remote JSON API and keeps named lists of VideoDM objects in local
 * storage. Each fetch method joins URLApi (or URLAdmin) with a service name ending in "?" and
 * parameters ending in "=". It stores the result in webService and passes it to the shared
 * JSONParser, returning its JSONObject unchanged. The list methods keep each named list as a Gson
 * JSON string in one private SharedPreferences file. saveItemToArray, deleteItemfromArray and
 * isInArrayFavorite all load through loadArray, and the first two write back through saveArray, so
 * every change reads and rewrites the whole stored list.
 */
package com.company.memegenerator.libraries;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.company.memegenerator.R;
import com.company.memegenerator.utils.VideoDM;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserFunctions {

    private static final String TAG = UserFunctions.class.getName();

    private final String Server = "http://www.memes-api.example/";
    private final String folderMain = "app-memes/";
    private final String folderImages = "images/";
    private final String folderApi = "api/";
    public final String LocalPathToImages = "memes/";
    /**
     * Joins the three path pieces, so the base ends in "app-memes/api/" after the server name;
     * each service constant is appended straight onto it.
     */
    private final String URLApi = Server + folderMain + folderApi;
    /**
     * Same as URLApi without the "api/" folder; loadURL and the .php service names are meant to
     * sit under this base.
     */
    public final String URLAdmin = Server + folderMain;
    public final String youtubeURL = "http://www.youtube.com/watch?v=";

    /**
     * Each service name ends in "?" so the first parameter follows with no separator; later
     * parameters are joined with "&".
     */
    private final String service_latest_videos = "latest_videos?";
    private final String service_videos_by_tool = "videos_by_tool?";
    private final String service_notif = "notify_new_deal?";
    private final String service_category_list = "category_list?";
    private final String service_video_by_category = "video_by_category?";
    private final String service_video_detail = "video_detail?";
    private final String service_video_by_search = "video_by_search_name?";
    public final String service_view_deal = "view-deal.php?";
    private final String service_desc = "description.php?";

    private final String service_meme_list = "meme_list?";
    private final String service_meme_images = "meme_images?";
    private final String service_meme_info = "meme_info?";
    private final String service_text_by_meme = "texts_by_meme?";
    private final String service_notif_content = "notify_new_content?";
    private final String service_view_meme = "view_meme.php?";

    /**
     * Parameter prefixes end in "=", so each value is concatenated directly after its prefix.
     */
    private final String param_start_index = "start_index=";
    private final String param_items_per_page = "items_per_page=";
    private final String param_meme_id = "meme_id=";
    private final String param_item_id = "id=";
    private final String param_lang = "lang=";
    private final String param_keyword = "keyword=";
    public final String key_meme_id = "id";
    public final String key_meme_name_en = "meme_name_en";
    public final String key_meme_name_es = "meme_name_es";
    public final String key_meme_image_name = "meme_image_name";
    public final String key_meme_image_path = "meme_image_path";
    public final String key_meme_num_examples = "meme_num_examples";
    public final String key_meme_is_favorite = "meme_is_favorite";
    public final String key_lang_en = "meme_is_favorite";
    public final String key_lang_es = "meme_is_favorite";

    public final String key_category_id = "category_id";
    public final String key_category_name = "category_name";
    public final String key_category_marker = "category_marker";
    public final String key_category_quantity = "quantity";

    public final String array_all_memes_list = "allMemesList";
    public final String array_favorites_memes_list = "favoriteMemesList";
    public final String array_texts_by_meme = "textByMemeList";

    /**
     * Equals URLAdmin + service_desc + param_item_id, the same prefix loadURL builds, so appending
     * an id gives the same address.
     */
    public final String varLoadURL = "http://www.memes-api.example/app-memes/description.php?id=";

    /**
     * latestVideos and searchByName send this as items_per_page; neither method takes a page size
     * as a parameter.
     */
    public final int valueItemsPerPage = 5;

    public final String URLtoMemeZip = "http://downloads.example/memes/memes.zip";


    private JSONParser jsonParser;

    /**
     * Holds the URL of the latest request; each fetch method overwrites it before calling the
     * parser, so its value between calls is only the last URL built.
     */
    private String webService;


    public UserFunctions() {
        jsonParser = new JSONParser();
    }

    /**
     * Función para obtener los datos de las notificaciones push
     **/

    public JSONObject getNotif() {
        // Building Parameters
        webService = URLApi + service_notif;
        JSONObject json = jsonParser.getJSONFromUrl(webService);
        return json;
    }

    /**
     * Función para obtener vídeos más recientes según el último numero devuelto
     **/

    public JSONObject latestVideos(int valueStartIndex, String lang) {

        // Building Parameters
        webService = URLApi + service_latest_videos + param_lang + lang + "&" + param_start_index + valueStartIndex + "&" + param_items_per_page + valueItemsPerPage;

        // For valueStartIndex 10 and lang "en" the query becomes
        // "latest_videos?lang=en&start_index=10&items_per_page=5" under URLApi.
        JSONObject json = jsonParser.getJSONFromUrl(webService);

        // return json
        return json;
    }

    public JSONObject getallMemes() {
        // Building Parameters
        webService = URLApi + service_meme_list;
        JSONObject json = jsonParser.getJSONFromUrl(webService);
        // return json
        return json;
    }

    public JSONObject memeInfo(String memeId) {
        // Building Parameters
        webService = URLApi + service_meme_info + param_item_id + memeId;

        // memeId is appended without encoding, so it must already be URL-safe; "42" yields
        // "meme_info?id=42".
        JSONObject json = jsonParser.getJSONFromUrl(webService);

        // return json
        return json;
    }

    public JSONObject textByMeme(String memeId, String lang) {
        // Building Parameters
        webService = URLApi + service_text_by_meme + param_lang + lang + "&" + param_item_id + memeId;
        // lang comes before id here, for example "texts_by_meme?lang=es&id=42"; neither value is
        // encoded.
        JSONObject json = jsonParser.getJSONFromUrl(webService);

        // return json
        return json;
    }

    /**
     * Función para obtener la lista de categorías
     **/

    public JSONObject categoryList(String lang) {
        // Building Parameters
        webService = URLApi + service_category_list + param_lang + lang;
        JSONObject json = jsonParser.getJSONFromUrl(webService);

        // return json
        return json;
    }

    /**
     * Función para la búsqueda de vídeos por nombre
     **/

    public JSONObject searchByName(String valueKeyName, int valueStartIndex, String lang) {

        // Building Parameters
        webService = URLApi + service_video_by_search + param_keyword + Uri.encode(valueKeyName) + "&" + param_lang + lang + "&" + param_start_index + valueStartIndex + "&" + param_items_per_page + valueItemsPerPage;

        // The keyword is URL-encoded, so characters such as "&" or spaces stay inside its value.
        JSONObject json = jsonParser.getJSONFromUrl(webService);
        // return json
        return json;
    }

    /**
     * Función para obtener la url
     **/

    public JSONObject loadURL(String memeId) {
        // Building Parameters
        webService = URLAdmin + service_desc + param_item_id + memeId;
        // Unlike the other fetches this uses URLAdmin, so the request goes to
        // "description.php?id=" outside the "api/" folder.
        JSONObject json = jsonParser.getJSONFromUrl(webService);

        // return json
        return json;
    }

    /**
     * Returns the stored list for arrayName, or a new empty list when nothing has been saved under
     * that name, so callers never receive null.
     */
    public ArrayList<VideoDM> loadArray(String arrayName, Context mContext) {
        // saveArray must open the same file name, or the two would not see each other's data.
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getString(R.string.sharedpreference_privatefile), Context.MODE_PRIVATE);
        preferences.getInt(arrayName + "_size", 0);
        Gson gson = new Gson();
        // A missing key gives "", which Gson parses to null; the check below turns that into an
        // empty list.
        String json = preferences.getString(arrayName, "");
        Type type = new TypeToken<List<VideoDM>>() {
        }.getType();
        List<VideoDM> array = gson.fromJson(json, type);
        if (array == null) {
            array = new ArrayList<VideoDM>();
        }

        // The cast relies on Gson building an ArrayList when asked for a List type.
        return (ArrayList<VideoDM>) array;
    }

    /**
     * Replaces the whole stored list: writes its size under arrayName + "_size" and its Gson JSON
     * under arrayName, then commits synchronously and returns whether the write succeeded.
     */
    public boolean saveArray(ArrayList<VideoDM> array, String arrayName, Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getString(R.string.sharedpreference_privatefile), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(arrayName + "_size", array.size());

        Gson gson = new Gson();
        String jsonArray = gson.toJson(array);
        editor.putString(arrayName, jsonArray);

        boolean success = editor.commit();
        return success;
    }


    /**
     * Adds video only if no stored element has the same register id (see VideoDM.equals). For a
     * duplicate it returns false without writing; otherwise it returns saveArray's result.
     */
    public boolean saveItemToArray(VideoDM video, String arrayName, Context mContext) {
        // load Array
        Boolean savedItem = false;

        ArrayList<VideoDM> array = loadArray(arrayName, mContext);
        if (!array.contains(video)) {
            //add Item to array in Memory
            array.add(video);

            savedItem = saveArray(array, arrayName, mContext);
        }

        return savedItem;
    }

    /**
     * Removes the first stored element equal to video and returns whether one was found; the list
     * is written back even when nothing was removed, and the save result is not returned.
     */
    public boolean deleteItemfromArray(VideoDM video, String arrayName, Context mContext) {
        // load Array
        ArrayList<VideoDM> array = loadArray(arrayName, mContext);

        // delete item from array
        Boolean removed = array.remove(video);

        // save new array
        saveArray(array, arrayName, mContext);

        return removed;
    }

    /**
     * Reads storage on every call, and the answer depends only on the register id, not on the
     * other fields.
     */
    public boolean isInArrayFavorite(VideoDM video, String arrayName, Context mContext) {
        // load Array
        ArrayList<VideoDM> array = loadArray(arrayName, mContext);

        // Check if array contains object
        return array.contains(video);
    }


}
