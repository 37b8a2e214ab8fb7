package nordaria.city;

import java.io.Serializable;

/**
 * A province or a city of the address picker (ContentApi.getProvinces / getCities). Serializable
 * because the loaded lists are kept in CityCache.
 */
public class CityInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int id;
    private final String name;

    public CityInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
