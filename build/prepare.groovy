// Does the Android part of the build that Maven has no plugin for:
// 1. unpacks each resolved AAR: classes.jar and libs/*.jar into target/classes (test-scope AARs
//    into target/test-classes), res/ into target/aar/<name>/res, rewritten where Debian's aapt v1
//    rejects what newer tools wrote;
// 2. runs aapt over the app's resources and the AARs' resources: R classes (com.edu.pbl.R and
//    one per library package) and target/resources.apk;
// 3. writes the class-path file Robolectric finds the app through.
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def classes = new File(project.build.outputDirectory)
def testClasses = new File(project.build.testOutputDirectory)
def aarRoot = new File(target, 'aar')
def frameworkApi = 34
def appPackage = project.properties['app.package']

def unzip = { ZipFile zip, String prefix, File dest ->
    zip.entries().findAll { !it.directory && it.name.startsWith(prefix) }.each { e ->
        def out = new File(dest, e.name.substring(prefix.length()))
        out.parentFile.mkdirs()
        out.withOutputStream { os -> os << zip.getInputStream(e) }
    }
}
def unzipJar = { InputStream input, File dest ->
    def tmp = File.createTempFile('aar', '.jar')
    tmp.withOutputStream { os -> os << input }
    def jar = new ZipFile(tmp)
    jar.entries().findAll { !it.directory && !it.name.startsWith('META-INF/') }.each { e ->
        def out = new File(dest, e.name)
        out.parentFile.mkdirs()
        out.withOutputStream { os -> os << jar.getInputStream(e) }
    }
    jar.close()
    tmp.delete()
}

// aapt v1 reads neither these forms nor resources for APIs above the framework it links against
def fixValues = { String text ->
    def macros = [:]
    (text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
    text = text.replaceAll(/<macro name="[^"]+">[^<]*<\/macro>/, '')
    text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
    text = text.replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
    text = text.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
    text = text.replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
    text = text.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
    [text, macros]
}
def allMacros = [:]
def copyRes = { File from, File to ->
    from.eachDir { dir ->
        def v = (dir.name =~ /-v(\d+)/)
        if (v.find() && (v.group(1) as int) > frameworkApi) return
        def outDir = new File(to, dir.name)
        outDir.mkdirs()
        dir.eachFile { f ->
            def out = new File(outDir, f.name)
            if (f.name.endsWith('.xml')) {
                def text = f.getText('UTF-8')
                if (dir.name.startsWith('values')) {
                    def r = fixValues(text)
                    text = r[0]
                    allMacros.putAll(r[1])
                } else {
                    text = text.replaceAll(/"@id\//, '"@+id/')
                }
                out.setText(text, 'UTF-8')
            } else {
                out.bytes = f.bytes
            }
        }
    }
}

def packages = []
def resDirs = []
project.artifacts.findAll { it.type == 'aar' }.sort { it.artifactId }.each { a ->
    def name = "${a.groupId}_${a.artifactId}"
    def dir = new File(aarRoot, name)
    def zip = new ZipFile(a.file)
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.text != a.file.path) {
        dir.deleteDir()
        dir.mkdirs()
        def dest = a.scope == 'test' ? testClasses : classes
        zip.entries().findAll { it.name == 'classes.jar' || (it.name.startsWith('libs/') && it.name.endsWith('.jar')) }.each {
            unzipJar(zip.getInputStream(it), dest)
        }
        def raw = new File(dir, 'raw')
        unzip(zip, 'res/', raw)
        if (raw.exists()) copyRes(raw, new File(dir, 'res'))
        raw.deleteDir()
        stamp.text = a.file.path
    }
    def manifest = zip.getEntry('AndroidManifest.xml')
    if (manifest != null) {
        def pkg = (zip.getInputStream(manifest).getText('UTF-8') =~ /package="([^"]+)"/)
        def res = new File(dir, 'res')
        if (pkg.find() && res.exists() && res.list().length > 0 && a.scope != 'test') {
            packages << pkg.group(1)
            resDirs << res
        }
    }
    zip.close()
}

// macros are written by newer tools as values; put their values where they are used
resDirs.each { res ->
    res.eachFileRecurse { f ->
        if (f.file && f.name.endsWith('.xml')) {
            def text = f.getText('UTF-8')
            if (text.contains('@macro/')) {
                def fixed = text
                for (int i = 0; i < 3 && fixed.contains('@macro/'); i++) {
                    fixed = fixed.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> allMacros[n] ?: all }
                }
                f.setText(fixed, 'UTF-8')
            }
        }
    }
}

// the manifest carries the package of the app being built (teacher or student)
def manifest = new File(target, 'AndroidManifest.xml')
manifest.setText(new File(project.basedir, 'src/main/AndroidManifest.xml').getText('UTF-8')
        .replace('com.edu.pblteacher', appPackage), 'UTF-8')

def gen = new File(target, 'generated-sources/aapt')
gen.mkdirs()
def apk = new File(target, 'resources.apk')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '--custom-package', 'com.edu.pbl',
           '-I', new File(target, 'framework/framework.jar').path,
           '-J', gen.path, '-F', apk.path]
cmd += ['-S', new File(project.basedir, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(project.basedir, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
if (packages) cmd += ['--extra-packages', packages.unique().join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) {
    throw new RuntimeException("aapt failed:\n" + err)
}

def config = new File(testClasses, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=com.edu.pbl\n"
