#!/usr/bin/env python3
"""Writes the plainest resources that the given Java files name and src/main/res lacks.

The first commit came without res/. For each file given it finds R.layout/R.id/R.string/R.color/
R.drawable/R.mipmap names; each layout gets just the views the code looks up, of the type the code
casts them to (placed in the layout the lookup's receiver was inflated from); strings, colours and
art get placeholders (art: one solid shape each). Existing files are kept; the views an existing
layout lacks are named (and declared as ids so R compiles). Styles, anims, arrays and styleables are written by hand.

usage: build/genres.py FILE.java...
"""
import hashlib, os, re, sys, zlib, struct

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
RES = os.path.join(ROOT, 'src/main/res')

WIDGETS = {  # simple names that Android resolves in layouts without a package
    'View', 'TextView', 'EditText', 'Button', 'ImageView', 'ImageButton', 'CheckBox', 'RadioButton',
    'RadioGroup', 'LinearLayout', 'RelativeLayout', 'FrameLayout', 'ScrollView', 'HorizontalScrollView',
    'ListView', 'GridView', 'ExpandableListView', 'ProgressBar', 'SeekBar', 'WebView', 'Switch',
    'Spinner', 'VideoView', 'RatingBar', 'TableLayout', 'TableRow', 'ToggleButton', 'CheckedTextView',
    'AutoCompleteTextView', 'TextureView', 'SurfaceView', 'Chronometer', 'ViewFlipper', 'DatePicker',
    'TimePicker', 'NumberPicker', 'GridLayout', 'ViewStub', 'Space'}
ABSTRACT = {'ViewGroup': 'FrameLayout', 'AbsListView': 'ListView', 'AdapterView': 'ListView',
            'CompoundButton': 'CheckBox', 'AbsSeekBar': 'SeekBar'}
LISTS = {'ListView', 'GridView', 'ExpandableListView', 'WebView', 'ScrollView', 'RecyclerView',
         'ViewPager', 'ViewPager2', 'SpringView', 'NestedScrollView', 'SwipeRefreshLayout'}
TEXTS = {'TextView', 'Button', 'CheckBox', 'RadioButton', 'Switch', 'ToggleButton', 'CheckedTextView'}


def java_files(paths):
    for p in paths:
        if os.path.isdir(p):
            for dp, _, fn in os.walk(p):
                for f in sorted(fn):
                    if f.endswith('.java'):
                        yield os.path.join(dp, f)
        else:
            yield p


def imports(text):
    out = {}
    for m in re.finditer(r'^import ([\w.]+)\.(\w+);', text, re.M):
        out[m.group(2)] = m.group(1) + '.' + m.group(2)
    return out


def package_of(text):
    m = re.search(r'^package ([\w.]+);', text, re.M)
    return m.group(1) if m else ''


def xml_class(simple, imps, pkg):
    """The tag a layout needs for a view of this type."""
    simple = simple.split('<')[0]
    if '.' in simple:
        return simple
    simple = ABSTRACT.get(simple, simple)
    if simple in imps and not imps[simple].startswith('android.widget.') and not imps[simple].startswith('android.view.'):
        return imps[simple]
    if simple in WIDGETS:
        return simple
    if os.path.exists(os.path.join(SRC, pkg.replace('.', '/'), simple + '.java')):
        return pkg + '.' + simple
    return 'View'


def declared_types(text):
    types = {}
    for m in re.finditer(r'\b([A-Z][\w.]*(?:<[^<>;()]*>)?)\s+((?:\w+\s*(?:=[^;,]*)?,\s*)*\w+)\s*(?:;|=)', text):
        t = m.group(1)
        for name in re.findall(r'(\w+)\s*(?:=[^,]*)?(?:,|$)', m.group(2)):
            types[name] = t
    return types


def analyse(path):
    text = open(path, encoding='utf-8').read()
    imps, pkg = imports(text), package_of(text)
    types = declared_types(text)
    layouts = re.findall(r'R\.layout\.(\w+)', text)
    layouts = list(dict.fromkeys(layouts))
    # receivers inflated from a layout: v = inflater.inflate(R.layout.x ...) / View.inflate(ctx, R.layout.x ...)
    recv_layout = {}
    for m in re.finditer(r'(\w+)\s*=\s*(?:\([\w.]+\)\s*)?[\w.()\s]*?(?:inflate|setContentView)\(\s*(?:[\w.()]+,\s*)?R\.layout\.(\w+)', text):
        recv_layout[m.group(1)] = m.group(2)
    for m in re.finditer(r'(\w+)\.setContentView\(\s*R\.layout\.(\w+)', text):
        recv_layout[m.group(1)] = m.group(2)
    main = None
    m = re.search(r'setLayoutId\(\)\s*\{\s*return\s+R\.layout\.(\w+)', text) or \
        re.search(r'(?<![\w.])setContentView\(\s*R\.layout\.(\w+)', text)
    if m:
        main = m.group(1)
    ids = {}  # id -> [type, set(layouts)]
    for m in re.finditer(r'R\.id\.(\w+)', text):
        name = m.group(1)
        before = text[max(0, m.start() - 160):m.start()]
        after = text[m.end():m.end() + 40]
        t = None
        cm = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*\(?\s*(\w+\.)?(?:findViewById|getView)\(\s*$', before)
        am = re.search(r'(?:([A-Z][\w.<>]*)\s+)?(\w+)\s*=\s*(?:\([\w.]+\)\s*)?\(?\s*(?:[\w.()]+\.)?(?:findViewById|getView)\(\s*$', before)
        if cm:
            t = cm.group(1)
        elif am:
            t = am.group(1) or types.get(am.group(2))
        elif re.search(r'(?:setText|setTextColor)\(\s*$', before):
            t = 'TextView'
        elif re.search(r'setImageResource\(\s*$', before):
            t = 'ImageView'
        if t in (None, 'View') and re.search(r'case\s*$', before):
            t = 'clickable'
        var = am.group(2) if am else None
        if t == 'TextView' and var and re.search(r'\b%s\.setOnClickListener' % var, text) \
                and not re.search(r'\b%s\.setText\(' % var, text):
            t = 'clickable'
        rm = re.search(r'(\w+)\s*\.\s*(?:findViewById|getView)\(\s*$', before)
        if rm and rm.group(1) in recv_layout:
            where = {recv_layout[rm.group(1)]}
        elif not rm and re.search(r'findViewById\(\s*$', before) and main:
            where = {main}
        elif len(layouts) == 1:
            where = {layouts[0]}
        elif main and not rm:
            where = {main}
        else:
            where = set(layouts)
        entry = ids.setdefault(name, [None, set()])
        if t and (entry[0] in (None, 'View', 'clickable')):
            entry[0] = t
        entry[1] |= where
    return text, imps, pkg, layouts, main, ids


def attrs_for(tag, simple, name, in_item):
    lines = ['android:id="@+id/%s"' % name]
    base = simple.split('.')[-1]
    if base in LISTS:
        if in_item:
            lines += ['android:layout_width="match_parent"', 'android:layout_height="200dp"']
        else:
            lines += ['android:layout_width="match_parent"', 'android:layout_height="0dp"', 'android:layout_weight="1"']
    elif base in ('ImageView', 'ImageButton', 'CircleImageView', 'RoundImageView', 'PhotoView'):
        lines += ['android:layout_width="48dp"', 'android:layout_height="48dp"']
    else:
        lines += ['android:layout_width="match_parent"', 'android:layout_height="wrap_content"']
    if base in TEXTS or simple == 'clickable':
        lines += ['android:padding="8dp"', 'android:textColor="#333333"']
        if base in ('Button',) or simple == 'clickable':
            lines += ['android:text="%s"' % re.sub(r'^(btn|tv|iv|ll|rl|bt)_?', '', name).replace('_', ' ')]
    elif base in ('EditText', 'AutoCompleteTextView'):
        lines += ['android:padding="8dp"', 'android:hint="%s"' % re.sub(r'^(et|edit)_?', '', name).replace('_', ' ')]
    return lines


def view_xml(tag, name, in_item, indent='    '):
    simple = tag
    if tag == 'clickable':
        tag = 'TextView'
    a = attrs_for(tag, simple, name, in_item)
    return indent + '<%s\n%s' % (tag, ''.join(indent + '    ' + x + '\n' for x in a[:-1])) + indent + '    ' + a[-1] + ' />\n'


TOOLBAR = '''    <androidx.appcompat.widget.Toolbar
        android:id="@+id/toolbar"
        android:layout_width="match_parent"
        android:layout_height="?attr/actionBarSize">

        <TextView
            android:id="@+id/title"
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            android:textSize="18sp" />

        <TextView
            android:id="@+id/btn_bar"
            android:layout_width="wrap_content"
            android:layout_height="wrap_content"
            android:layout_gravity="end"
            android:padding="8dp" />
    </androidx.appcompat.widget.Toolbar>

'''


def write_layout(layout, views, is_activity, in_item):
    path = os.path.join(RES, 'layout', layout + '.xml')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.exists(path):
        # an existing layout may have been arranged by hand: it is left as it is, and the views
        # the code looks up that it lacks are only named (and declared as ids, so R compiles)
        have = set(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
        lacking = [n for n, t in views if n not in have]
        if lacking:
            print('%s.xml lacks: %s' % (layout, ', '.join(lacking)))
            values_add('ids.xml', 'item', [])
            ids = os.path.join(RES, 'values', 'ids.xml')
            text = open(ids, encoding='utf-8').read()
            known = set(re.findall(r'@\+id/(\w+)', ''.join(open(os.path.join(RES, 'layout', f), encoding='utf-8').read()
                                                       for f in os.listdir(os.path.join(RES, 'layout')))))
            known |= set(re.findall(r'name="(\w+)"', text))
            add = ''.join('    <item type="id" name="%s" />\n' % n for n in lacking if n not in known)
            if add:
                i = text.rfind('</resources>')
                open(ids, 'w', encoding='utf-8').write(text[:i] + add + text[i:])
        return
    body = TOOLBAR if is_activity else ''
    group = None
    for n, t in views:
        if n in ('toolbar', 'title', 'btn_bar') and is_activity:
            continue
        body += view_xml(t, n, in_item)
    height = 'wrap_content' if in_item else 'match_parent'
    text = ('<?xml version="1.0" encoding="utf-8"?>\n'
            '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n'
            '    android:layout_width="match_parent"\n'
            '    android:layout_height="%s"\n'
            '    android:background="#FFFFFF"\n'
            '    android:orientation="vertical">\n\n%s</LinearLayout>\n') % (height, body)
    open(path, 'w', encoding='utf-8').write(text)


def values_add(fname, kind, entries):
    path = os.path.join(RES, 'values', fname)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    text = open(path, encoding='utf-8').read() if os.path.exists(path) else \
        '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
    have = set()
    for other in os.listdir(os.path.dirname(path)):
        if other.endswith('.xml'):
            have |= set(re.findall(r'<%s name="(\w+)"' % kind, open(os.path.join(os.path.dirname(path), other), encoding='utf-8').read()))
    add = ''.join('    <%s name="%s">%s</%s>\n' % (kind, n, v, kind) for n, v in entries if n not in have)
    if add:
        i = text.rfind('</resources>')
        text = text[:i] + add + text[i:]
        open(path, 'w', encoding='utf-8').write(text)


COLOR_WORDS = [('black', '#000000'), ('white', '#FFFFFF'), ('grey', '#8A8A8A'), ('gray', '#8A8A8A'),
               ('red', '#D0453B'), ('orange', '#F39A2B'), ('blue', '#3A7BD5'), ('teal', '#2A9D8F'),
               ('green', '#4CAF50'), ('purple', '#7E57C2'), ('brown', '#8D6E63'), ('yellow', '#F2C94C'),
               ('charcoal', '#333333'), ('slate', '#4A5568'), ('aquamarine', '#26A69A'), ('periwinkle', '#8E9CF5'),
               ('perrywinkle', '#8E9CF5'), ('pink', '#F48FB1'), ('clay', '#B5651D'), ('sand', '#D8C8A0')]


def colour_of(name):
    low = name.lower()
    for w, c in COLOR_WORDS:
        if w in low:
            base = c
            break
    else:
        base = '#' + hashlib.md5(name.encode()).hexdigest()[:6].upper()
    m = re.search(r'(\d{2})$', name)
    if m and base != '#FFFFFF':
        alpha = int(int(m.group(1)) * 255 / 100)
        return '#%02X%s' % (alpha, base[1:])
    return base


def png(path, rgb, size=24):
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb').write(data)


def art(kind, name):
    folder = os.path.join(RES, kind)
    for f in (os.listdir(folder) if os.path.isdir(folder) else []):
        if f.split('.')[0] == name:
            return
    h = hashlib.md5(name.encode()).digest()
    rgb = (60 + h[0] % 150, 60 + h[1] % 150, 60 + h[2] % 150)
    if 'selector' in name or name.endswith('_selt') or name.startswith('select_'):
        os.makedirs(folder, exist_ok=True)
        on = '#%02X%02X%02X' % rgb
        off = '#%02X%02X%02X' % tuple(min(255, c + 80) for c in rgb)
        open(os.path.join(folder, name + '.xml'), 'w').write(
            '<?xml version="1.0" encoding="utf-8"?>\n'
            '<selector xmlns:android="http://schemas.android.com/apk/res/android">\n'
            '    <item android:state_pressed="true"><shape><solid android:color="%s" /><size android:width="24dp" android:height="24dp" /></shape></item>\n'
            '    <item android:state_checked="true"><shape><solid android:color="%s" /><size android:width="24dp" android:height="24dp" /></shape></item>\n'
            '    <item android:state_selected="true"><shape><solid android:color="%s" /><size android:width="24dp" android:height="24dp" /></shape></item>\n'
            '    <item><shape><solid android:color="%s" /><size android:width="24dp" android:height="24dp" /></shape></item>\n'
            '</selector>\n' % (on, on, on, off))
    else:
        png(os.path.join(folder, name + '.png'), rgb)


def main(paths):
    layouts = {}  # layout -> (ordered views dict, is_activity, in_item)
    strings, colors, drawables, mipmaps = {}, set(), set(), set()
    files = list(java_files(paths))
    constructed = {}
    all_src = {}
    for dp, _, fn in os.walk(SRC):
        for f in fn:
            if f.endswith('.java'):
                all_src[os.path.join(dp, f)] = None
    for path in files:
        text, imps, pkg, lays, main_layout, ids = analyse(path)
        cls = os.path.basename(path)[:-5]
        is_activity = bool(re.search(r'extends\s+\w*Activity\b', text))
        own = list(lays)
        if not own and ids:  # an adapter handed its item layout by its creators
            for other in all_src:
                t = open(other, encoding='utf-8').read()
                for m in re.finditer(r'new\s+%s\s*(?:<[^>]*>)?\(([^;]*)' % cls, t):
                    own += re.findall(r'R\.layout\.(\w+)', m.group(1))
            own = list(dict.fromkeys(own))
            for v in ids.values():
                v[1] |= set(own)
        for l in lays:
            item = l.startswith(('item_', 'list_item', 'adapter_', 'layout_item')) or (l != main_layout and 'item' in l)
            layouts.setdefault(l, ({}, is_activity and l == main_layout, item))
        for l in own:
            layouts.setdefault(l, ({}, False, True))
        for n, (t, where) in ids.items():
            if n in ('home',):
                continue
            for l in where:
                if l in layouts:
                    entry = layouts[l][0]
                    tag = xml_class(t, imps, pkg) if t and t != 'clickable' else (t or 'View')
                    if entry.get(n) in (None, 'View', 'clickable'):
                        entry[n] = tag
        for m in re.finditer(r'R\.string\.(\w+)(\s*,)?', text):
            strings[m.group(1)] = strings.get(m.group(1)) or bool(m.group(2) and re.search(r'getString\(\s*R\.string\.%s\s*,' % m.group(1), text))
        colors |= set(re.findall(r'R\.color\.(\w+)', text))
        drawables |= set(re.findall(r'R\.drawable\.(\w+)', text))
        mipmaps |= set(re.findall(r'R\.mipmap\.(\w+)', text))
    for l, (views, is_activity, item) in layouts.items():
        write_layout(l, list(views.items()), is_activity, item)
    values_add('strings.xml', 'string', [(n, n.replace('_', ' ') + (' %1$s' if f else '')) for n, f in sorted(strings.items())])
    values_add('colors.xml', 'color', [(n, colour_of(n)) for n in sorted(colors)])
    for d in sorted(drawables):
        art('drawable', d)
    for d in sorted(mipmaps):
        art('mipmap', d)


if __name__ == '__main__':
    main(sys.argv[1:])
