/*
 * Sets up a Room database callback that imports records when the database is first created. It
 * reads a JSON file from app-private storage and parses its "pilotes" array into a list with Gson,
 * using a custom adapter for Driver. It inserts the rows through PilotStore and then truncates the
 * file. Any exception in these steps is caught and ignored, so the database is created without
 * imported rows.
 */
package pilot.db

import android.content.Context
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.GsonBuilder
import app.data.entity.Driver
import org.json.JSONObject
import pilotdata.PilotAdapter
import pilotdata.PilotListType
import pilotdata.PilotStore

class PilotImportMigration(val context: Context) : RoomDatabase.Callback() {
    
    override
    fun onCreate(db: SupportSQLiteDatabase) {
        try {
            val inputStream = context.openFileInput("listeOut.json")
            val buffer =  ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            
            val data: String = String(buffer, Charsets.UTF_8)
            // Only the "pilotes" array is used. Malformed JSON or a missing key throws here and
            // ends in the empty catch below.
            val json = JSONObject(data).getJSONArray("pilotes")
            val type = PilotListType().type
            val builder = GsonBuilder()
            builder.registerTypeAdapter(Driver::class.java, PilotAdapter())
            // The type from PilotListType gives Gson the list's element type. The registered
            // adapter handles every Driver value.
            val pilotList: List<*> = builder.create().fromJson(json.toString(), type)
            
            // The rows are written before the source file is emptied, so a failed insert keeps it.
            PilotStore.insertAll(pilotList, db)
            
            // Empty the source file once it has been read
            val outputStream = context.openFileOutput("listeOut.json", Context.MODE_PRIVATE)
            outputStream.write(ByteArray(0))
            outputStream.close()
        } catch (exception: Exception) {
        }
    }
}
