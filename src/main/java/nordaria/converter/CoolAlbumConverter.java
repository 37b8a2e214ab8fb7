package nordaria.converter;

public class CoolAlbumConverter {
}
