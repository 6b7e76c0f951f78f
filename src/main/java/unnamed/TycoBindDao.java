/*
 * Room access to zone bindings. The query matches the whole primary key, so it returns at most one
 * row, and insert replaces any row that has the same key.
 */
package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TycoBindDao {
    /**
     * The list is empty when the zone has no binding.
     */
    @Query("SELECT * FROM tyco_bind WHERE device_type = :deviceType AND zone_type = :zoneType AND zone = :zone")
    List<TycoBind> query(String deviceType, String zoneType, int zone);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TycoBind bind);
}
