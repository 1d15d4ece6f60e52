// Android build steps that Maven has no plugin for (run by gmavenplus in generate-sources).
//  0. lay out target/included-src: src/main/java less the files that README.md keeps out of the build
//  1. resolve the AAR world (android.dependencies / android.testDependencies) Gradle-style
//  2. unpack every AAR; put classes.jar (+ libs/*.jar) on the compile/test classpath
//  3. merge resources with aapt -> R.java for the app and for every library package,
//     a resource apk, a merged manifest, and Robolectric's test_config.properties
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.artifact.DefaultArtifact as AetherArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency as AetherDependency
import org.eclipse.aether.graph.DependencyNode
import org.eclipse.aether.resolution.ArtifactRequest
import java.util.zip.ZipFile

def t0 = System.currentTimeMillis()
def props = project.properties
File target = new File(project.build.directory)
File work = new File(target, 'android')
work.mkdirs()

// ---- 0. sources: every file of src/main/java, less those listed between the left-out markers of README.md ----
File srcRoot = new File(project.basedir, 'src/main/java')
def leftOut = new LinkedHashSet()
boolean inList = false
new File(project.basedir, 'README.md').eachLine('UTF-8') { line ->
    if (line.contains('<!-- left-out:begin -->')) { inList = true; return }
    if (line.contains('<!-- left-out:end -->')) { inList = false; return }
    def m = inList ? (line =~ /^\s*[-*]\s+`([^`]+)`/) : null
    if (m?.find()) leftOut << m.group(1)
}
leftOut.each { p -> if (!new File(srcRoot, p).exists()) throw new IllegalStateException("README.md keeps out ${p}, which is not in src/main/java") }
File included = new File(target, 'included-src')
included.deleteDir(); included.mkdirs()
int kept = 0
srcRoot.eachFileRecurse { f ->
    if (f.directory) return
    def rel = srcRoot.toPath().relativize(f.toPath()).toString()
    if (leftOut.contains(rel)) return
    def link = new File(included, rel)
    link.parentFile.mkdirs()
    java.nio.file.Files.createSymbolicLink(link.toPath(), f.toPath().toAbsolutePath())
    kept++
}
log.info("android: ${kept} source files in the build, ${leftOut.size()} kept out (README.md)")
File stubs = new File(project.basedir, 'stubs')
if (stubs.directory) project.addTestCompileSourceRoot(stubs.path)

RepositorySystem repoSystem = session.container.lookup(RepositorySystem)
def repoSession = new DefaultRepositorySystemSession(session.repositorySession)
repoSession.setDependencyGraphTransformer(null)      // keep every version: we pick the highest ourselves
def remoteRepos = project.remoteProjectRepositories

// managed versions (compose BOM + explicit pins), keyed by groupId:artifactId
def managed = [:]
(project.dependencyManagement?.dependencies ?: []).each { d -> managed["${d.groupId}:${d.artifactId}".toString()] = d.version }

def parseCoords = { String text ->
    (text ?: '').split(/[\s,]+/).findAll { it }.collect { c ->
        def p = c.split(':')
        def ga = "${p[0]}:${p[1]}".toString()
        def v = p.length > 2 ? p[2] : managed[ga]
        if (!v) throw new IllegalStateException("no version for ${c} (not in dependencyManagement)")
        [g: p[0], a: p[1], v: v]
    }
}
def roots = [compile: parseCoords(props['android.dependencies']), test: parseCoords(props['android.testDependencies'])]
def managedDeps = (project.dependencyManagement?.dependencies ?: []).collect { d ->
    new AetherDependency(new AetherArtifact(d.groupId, d.artifactId, d.classifier ?: '', d.type == 'pom' ? 'pom' : 'jar', d.version), null)
}

// ---- 1. collect: highest version of every groupId:artifactId wins (Gradle semantics) ----
def chosen = [:]   // ga -> [g,a,v,scope]
def consider = { String g, String a, String v, String scope ->
    if (!(v ==~ /\d.*/)) return          // e.g. 'unspecified' from a POM that relies on its own BOM
    def ga = "${g}:${a}".toString()
    def cur = chosen[ga]
    if (cur == null) { chosen[ga] = [g: g, a: a, v: v, scope: scope]; return }
    if (new ComparableVersion(v) > new ComparableVersion(cur.v)) cur.v = v
    if (scope == 'compile') cur.scope = 'compile'
}
['compile', 'test'].each { scope ->
    if (!roots[scope]) return
    def req = new CollectRequest()
    roots[scope].each { r -> req.addDependency(new AetherDependency(new AetherArtifact(r.g, r.a, '', 'jar', r.v), 'compile')) }
    req.setManagedDependencies(managedDeps)
    req.setRepositories(remoteRepos)
    def res = repoSystem.collectDependencies(repoSession, req)
    def seen = new HashSet()
    def walk
    walk = { DependencyNode n ->
        def art = n.artifact
        if (art != null) {
            def key = "${art.groupId}:${art.artifactId}:${art.version}".toString()
            if (!seen.add(key)) return
            if (!(n.dependency?.optional)) consider(art.groupId, art.artifactId, art.version, scope)
        }
        n.children.each { walk(it) }
    }
    walk(res.root)
}

// the project's own (normally resolved) artifacts take part in the version contest, and its
// aar-typed ones (e.g. androidx.test:monitor from Robolectric) are handled like ours
def projectArtifacts = new LinkedHashSet(project.artifacts)
projectArtifacts.each { pa ->
    def ga = "${pa.groupId}:${pa.artifactId}".toString()
    def c = chosen[ga]
    if (c != null) {
        if (new ComparableVersion(pa.version) > new ComparableVersion(c.v)) c.v = pa.version
        if (pa.scope in ['compile', 'provided', 'system']) c.scope = 'compile'
    } else if (pa.type == 'aar') {
        chosen[ga] = [g: pa.groupId, a: pa.artifactId, v: pa.version, scope: (pa.scope == 'test' ? 'test' : 'compile')]
    }
}

// ---- 2. resolve files; unpack AARs ----
def lrm = repoSession.localRepositoryManager
def packagingOf = { c ->
    def pom = new File(lrm.repository.basedir, lrm.getPathForLocalArtifact(new AetherArtifact(c.g, c.a, '', 'pom', c.v)))
    if (!pom.exists()) {
        pom = repoSystem.resolveArtifact(repoSession, new ArtifactRequest(new AetherArtifact(c.g, c.a, '', 'pom', c.v), remoteRepos, null)).artifact.file
    }
    def m = (pom.getText('UTF-8') =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/)
    m.find() ? m.group(1) : 'jar'
}
def resolveFile = { c, String ext ->
    repoSystem.resolveArtifact(repoSession, new ArtifactRequest(new AetherArtifact(c.g, c.a, '', ext, c.v), remoteRepos, null)).artifact.file
}
def unzip = { File zip, File dest ->
    def stamp = new File(dest, '.stamp')
    if (stamp.exists() && stamp.text == "${zip.absolutePath}:${zip.lastModified()}".toString()) return
    dest.deleteDir(); dest.mkdirs()
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) return
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { os -> os << ins } }
        }
    }
    stamp.text = "${zip.absolutePath}:${zip.lastModified()}"
}

def classpath = []   // [ga, v, scope, file]
def libs = []        // unpacked aars: [c, dir, pkg]
chosen.values().sort { it.g + ':' + it.a }.each { c ->
    def ga = "${c.g}:${c.a}".toString()
    // the project's own jar artifacts stay as Maven resolved them (version may be bumped below)
    def packaging = packagingOf(c)
    if (packaging == 'pom') return
    if (packaging == 'aar') {
        def aar = resolveFile(c, 'aar')
        def dir = new File(work, "aar/${c.g}__${c.a}")
        unzip(aar, dir)
        def jars = []
        if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jars << it }
        jars.eachWithIndex { f, i -> classpath << [c: c, classifier: (i == 0 ? '' : "aarlib${i}"), file: f] }
        def mf = new File(dir, 'AndroidManifest.xml')
        def pkg = mf.exists() ? new groovy.xml.XmlSlurper(false, false).parse(mf).'@package'.text() : ''
        libs << [c: c, dir: dir, pkg: pkg]
    } else {
        classpath << [c: c, classifier: '', file: resolveFile(c, 'jar')]
    }
}

// replace the project's resolved artifacts: Maven ones not superseded + ours
def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
handler.language = 'java'
def ours = classpath.collect { e ->
    def c = e.c
    def art = new org.apache.maven.artifact.DefaultArtifact(c.g, c.a, c.v, c.scope, 'jar', e.classifier ?: null, handler)
    art.file = e.file
    art.resolved = true
    art
}
def oursGa = ours.collect { "${it.groupId}:${it.artifactId}".toString() } as Set
def keep = projectArtifacts.findAll { !oursGa.contains("${it.groupId}:${it.artifactId}".toString()) }
def all = new LinkedHashSet(keep)
all.addAll(ours)
project.setResolvedArtifacts(all)
new File(work, 'resolved.txt').text = all.collect { "${it.groupId}:${it.artifactId}:${it.version} ${it.scope} ${it.file}" }.sort().join('\n') + '\n'
log.info("android: ${libs.size()} AARs, ${ours.size()} classpath entries from the android graph, ${keep.size()} kept from Maven")

// ---- 3. resources ----
def aapt = '/usr/bin/aapt'
File frameworkRes = new File(props['android.framework.res'])
if (!new File(aapt).exists() || !frameworkRes.exists()) throw new IllegalStateException("aapt/framework-res missing: run tools/setup-android.sh (apt-get install aapt android-framework-res)")
def appPkg = props['android.package']

// attrs the (API 29) framework-res.apk knows; references to newer android:attrs are stripped
def fwAttrsFile = new File(work, 'framework-attrs.txt')
if (!fwAttrsFile.exists()) {
    def out = [aapt, 'dump', 'resources', frameworkRes.path].execute().text
    fwAttrsFile.text = (out =~ /android:attr\/([A-Za-z0-9_]+):/).collect { it[1] }.unique().join('\n')
}
def fwAttrs = fwAttrsFile.readLines() as Set
def stripped = new TreeSet()
def filterRes = { File src, File dest ->
    src.eachFileRecurse { f ->
        if (f.directory) return
        def rel = src.toPath().relativize(f.toPath()).toString()
        def out = new File(dest, rel); out.parentFile.mkdirs()
        if (!f.name.endsWith('.xml')) { out.bytes = f.bytes; return }
        def text = f.getText('UTF-8')
        // aapt2-only shorthand that aapt (v1) does not know
        text = text.replaceAll(/<id\s+name=/, '<item type="id" name=')
        def drop = { String all0, String n -> if (fwAttrs.contains(n)) return all0; stripped << n; return '' }
        // an unknown framework attr inside a declare-styleable becomes a local attr 'android_X', so the
        // library's R.styleable.Foo_android_X field still exists (the value is just never set)
        text = text.replaceAll(/<attr\s+name="android:([A-Za-z0-9_]+)"\s*\/>/) { a0, n ->
            if (fwAttrs.contains(n)) return a0
            stripped << n
            return "<attr name=\"android_${n}\" format=\"reference|color|float|dimension|boolean|integer|string|fraction\"/>"
        }
        text = text.replaceAll(/(?s)<item\s+name="android:([A-Za-z0-9_]+)"\s*>.*?<\/item>/) { a0, n -> drop(a0, n) }
        text = text.replaceAll(/\s+android:([A-Za-z0-9_]+)="[^"]*"/) { a0, n -> drop(a0, n) }
        out.setText(text, 'UTF-8')
    }
}
def resDirs = [new File(project.basedir, 'src/main/res')]
libs.each { l ->
    def res = new File(l.dir, 'res')
    if (!res.directory || !res.list()) return
    def dest = new File(work, "res/${l.c.g}__${l.c.a}")
    def stamp = new File(work, "res/${l.c.g}__${l.c.a}.stamp")
    def key = new File(l.dir, '.stamp').text
    if (!(stamp.exists() && stamp.text == key)) { dest.deleteDir(); filterRes(res, dest); stamp.text = key }
    resDirs << dest
}
if (stripped) log.info("android: stripped attrs unknown to framework-res.apk: ${stripped}")

// merged manifest: the app's (its ${android.versionCode}/${android.versionName} filled from pom.xml) + <activity>
// entries from the AARs (e.g. ui-test-manifest's ComponentActivity)
def appManifest = new File(project.basedir, 'src/main/AndroidManifest.xml').getText('UTF-8')
        .replaceAll(/\$\{(android\.version(Code|Name))\}/) { all0, key, kind -> props[key] }
def extra = new StringBuilder()
libs.each { l ->
    def mf = new File(l.dir, 'AndroidManifest.xml')
    if (!mf.exists()) return
    def x = new groovy.xml.XmlSlurper(false, false).parse(mf)
    x.application.activity.each { act ->
        def name = act.'@android:name'.text()
        if (name.startsWith('.')) name = l.pkg + name
        extra << "    <activity android:name=\"${name}\" android:exported=\"true\"/>\n"
    }
}
def mergedManifest = new File(work, 'AndroidManifest.xml')
mergedManifest.setText(appManifest.replaceFirst(/(?s)<\/application>/, (extra.toString() + '  </application>').replace('$', '\\$')), 'UTF-8')

def genR = new File(target, 'generated-sources/android-r')
def apk = new File(work, 'resources.ap_')
// one R class per library package that has resources (libraries without resources never reference R)
def extraPkgs = libs.findAll { l -> def r = new File(l.dir, 'res'); r.directory && r.list() }.collect { it.pkg }.findAll { it && it != appPkg }.unique()
genR.deleteDir(); genR.mkdirs()
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', mergedManifest.path, '-I', frameworkRes.path, '-J', genR.path, '-F', apk.path,
           '--extra-packages', extraPkgs.join(':')]
resDirs.each { cmd << '-S' << it.path }
def assets = new File(project.basedir, 'src/main/assets')
if (assets.directory) { cmd << '-A' << assets.path }
new File(work, 'aapt-command.txt').text = cmd.join(' ')
def proc = cmd.execute()
def sout = new StringBuffer(), serr = new StringBuffer()
proc.consumeProcessOutput(sout, serr)
def rc = proc.waitFor()
new File(work, 'aapt.log').text = "${serr}\n${sout}"
if (rc != 0) throw new IllegalStateException("aapt failed:\n${serr}\n${sout}")
// BuildConfig, as an Android build generates it, with the version of the manifest (this build makes debug builds only)
new File(genR, appPkg.replace('.', '/') + '/BuildConfig.java').setText("""package ${appPkg};

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final int VERSION_CODE = ${props['android.versionCode']};
    public static final String VERSION_NAME = "${props['android.versionName']}";

    private BuildConfig() {
    }
}
""", 'UTF-8')
project.addCompileSourceRoot(genR.path)

// Robolectric: binary resources from the apk
def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${mergedManifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPkg}
"""
log.info("android: aapt -> ${apk} (${extraPkgs.size()} extra R packages) in ${System.currentTimeMillis() - t0} ms")
