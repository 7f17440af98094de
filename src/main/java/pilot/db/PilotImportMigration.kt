package pilot.db

import android.content.Context
import database.Database
import json.JsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import pilotdata.PilotAdapter
import pilotdata.PilotListType
import pilotdata.PilotStore
import sqlite.SqlDatabase

class PilotImportMigration(val context: Context) : Database.Callback() {
    
    override
    /**
     * Any exception skips all later steps. A failure while reading or parsing therefore leaves
     * listeOut.json unchanged.
     */
    fun migrate(db: SqlDatabase) {
        try {
            val inputStream = context.openFileInput("listeOut.json")
            val buffer =  ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            
            val data: String = String(buffer, Charsets.UTF_8)
            // Expects a top-level "pilotes" array in the file.
            val json = JSONObject(data).getJSONArray("pilotes")
            val type = PilotListType().type
            val builder = JsonBuilder()
            builder.addAdapter(PilotAdapter())
            val pilotList: List<*> = builder.build().parse(json.toString(), type)
            
            // Insertion runs in the background, so migrate returns before the rows are written.
            CoroutineScope(Dispatchers.IO).launch {
                PilotStore.insertAll(pilotList, db)
            }
            
            // Empty the source file once it has been read
            val outputStream = context.openFileOutput("listeOut.json", Context.MODE_PRIVATE)
            outputStream.write(ByteArray(0))
            outputStream.close()
        } catch (exception: Exception) {
        }
    }
}
