package app.sticker.glide;

public class XmlRequestOptions extends g.d.a.p.d {
}
