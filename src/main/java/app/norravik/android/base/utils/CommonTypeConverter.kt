/*
 * Room type converters that store response objects and lists as JSON text columns, using Gson in
 * both directions. Writers serialize with a fresh Gson instance per call. Readers parse with a
 * TypeToken so Gson builds elements of the declared class instead of generic maps. Parse errors
 * are swallowed: list readers fall back to an empty ArrayList and single-object readers to null.
 */
package app.norravik.android.base.utils

import androidx.room.TypeConverter

import app.norravik.android.network.response.AttributesData
import app.norravik.android.network.response.AuthorData
import app.norravik.android.network.response.Categories
import app.norravik.android.network.response.Content
import app.norravik.android.network.response.FeaturedMedia
import app.norravik.android.network.response.Image
import app.norravik.android.network.response.Tags
import app.norravik.android.network.response.Value
import app.norravik.android.network.response.Values

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

object CommonTypeConverter {

    @TypeConverter
    fun listToJson(list: List<String>): String {
        // An empty list is written as "[]", which reads back as an empty list.
        return Gson().toJson(list)
    }

    @TypeConverter
    fun getStringListFromString(string: String): List<String> {
        // The fallback is returned unchanged if parsing throws, so bad column text yields an empty
        // list rather than an exception.
        var list = ArrayList<String>()
        try {
            // The anonymous TypeToken subclass keeps the ArrayList<String> element type at runtime
            // despite erasure; a plain class token would give untyped elements.
            val type = object : TypeToken<ArrayList<String>>() {}.type
            list = Gson().fromJson(string, type)
        } catch (e: Exception) {

        }
        return list
    }

    @TypeConverter
    fun featuredMediaToJson(featuredMedia: FeaturedMedia?): String {
        return try {
            // Gson writes a null object as the text "null", which getFeaturedMediaFromString
            // parses back to null.
            Gson().toJson(featuredMedia)
        } catch (e: Exception) {
            ""
        }
    }

    @TypeConverter
    fun getFeaturedMediaFromString(string: String): FeaturedMedia? {
        // Stays null if parsing throws, so unreadable text and a stored "null" both come back as
        // null.
        var featuredMedia: FeaturedMedia? = null
        try {

            val type = object : TypeToken<FeaturedMedia>() {}.type
            featuredMedia = Gson().fromJson(string, type)
        } catch (e: Exception) {

        }
        return featuredMedia
    }

    @TypeConverter
    fun getAuthorDataFromString(string: String): AuthorData? {
        var authorData: AuthorData? = null
        try {
            // Same pattern as getFeaturedMediaFromString: malformed input yields null.
            val type = object : TypeToken<AuthorData>() {}.type
            authorData = Gson().fromJson(string, type)
        } catch (e: Exception) {

        }
        return authorData
    }

    @TypeConverter
    fun getImageFromString(string: String): Image? {
        var image: Image? = null
        try {
            // A JSON array here would not parse as a single Image, so the result would be null.
            val type = object : TypeToken<Image>() {}.type
            image = Gson().fromJson(string, type)
        } catch (e: Exception) {

        }
        return image
    }


    @TypeConverter
    fun getAttributesListFromString(string: String): List<AttributesData> {
        var list = ArrayList<AttributesData>()
        try {
            // For example, truncated text such as "[{" throws a syntax error inside Gson, which is
            // caught, and an empty list is returned.
            val type = object : TypeToken<ArrayList<AttributesData>>() {}.type
            list = Gson().fromJson(string, type)
        } catch (e: Exception) {

        }
        return list
    }

    @TypeConverter
    fun attributesToJson(list: List<AttributesData>): String {
        // Paired with getAttributesListFromString, so a list written here reads back as
        // AttributesData elements.
        return Gson().toJson(list)
    }

    @TypeConverter
    fun getValuesListFromString(string: String): List<Values> {
        var list = ArrayList<Values>()
        try {
            // Values and Value are separate types with their own readers, so each column must use
            // the matching converter.
            val type = object : TypeToken<ArrayList<Values>>() {}.type
            list = Gson().fromJson(string, type)
        } catch (e: Exception) {

        }
        return list
    }

    @TypeConverter
    fun getListOfValueFromString(string: String): List<Value> {
        var list = ArrayList<Value>()
        try {
            val type = object : TypeToken<ArrayList<Value>>() {}.type
            list = Gson().fromJson(string, type)
        } catch (e: Exception) {

        }
        return list
    }

    @TypeConverter
    fun getCategoriesListFromString(string: String): List<Categories> {
        var list = ArrayList<Categories>()
        try {
            val type = object : TypeToken<ArrayList<Categories>>() {}.type
            // Read side of categoriesToJson.
            list = Gson().fromJson(string, type)
        } catch (e: Exception) {

        }
        return list
    }

    @TypeConverter
    fun categoriesToJson(list: List<Categories>): String {
        return Gson().toJson(list)
    }

    @TypeConverter
    fun getContentListFromString(string: String): List<Content> {
        var list = ArrayList<Content>()
        try {
            val type = object : TypeToken<ArrayList<Content>>() {}.type
            // Read side of contentToJson, which expects a JSON array.
            list = Gson().fromJson(string, type)
        } catch (e: Exception) {

        }
        return list
    }

    @TypeConverter
    fun contentToJson(list: List<Content>): String {
        return Gson().toJson(list)
    }

    @TypeConverter
    fun getContentFromString(string: String): Content? {
        var content: Content? = null
        try {

            // Expects a single JSON object; text written by contentToJson is an array and would
            // give null here.
            val type = object : TypeToken<Content>() {}.type
            content = Gson().fromJson(string, type)
        } catch (e: Exception) {

        }
        return content
    }

    @TypeConverter
    fun getTagsListFromString(string: String): List<Tags> {
        var list = ArrayList<Tags>()
        try {
            val type = object : TypeToken<ArrayList<Tags>>() {}.type
            list = Gson().fromJson(string, type)
        } catch (e: Exception) {

        }
        return list
    }

    @TypeConverter
    fun tagsToJson(list: List<Tags>): String {
        // Written text is parsed back by getTagsListFromString.
        return Gson().toJson(list)
    }
}
