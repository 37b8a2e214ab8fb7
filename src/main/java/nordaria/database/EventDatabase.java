package nordaria.database;

public class EventDatabase {
}
