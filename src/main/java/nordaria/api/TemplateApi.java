package nordaria.api;

public class TemplateApi {
}
