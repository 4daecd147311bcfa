// Lays out stored dashboard/page items ({id, code, x, y, w, h, props}) with the components of /dashboard/allCompents.
function layoutItems(board, items) {
    fetch('/dashboard/allCompents').then(function (r) { return r.json(); }).then(function (compents) {
        var loaded = {};
        items.forEach(function (item) {
            var compent = compents[item.code];
            var el = document.createElement('div');
            el.className = 'item';
            el.style.left = (item.x || 0) + 'px';
            el.style.top = (item.y || 0) + 'px';
            el.style.width = (item.w || (compent && compent.width) || 200) + 'px';
            el.style.height = (item.h || (compent && compent.height) || 100) + 'px';
            board.appendChild(el);
            if (!compent) {
                el.textContent = '未知组件 ' + item.code;
                return;
            }
            el.innerHTML = compent.domHtml || '';
            var includes = (compent.includes || []).filter(function (src) { return !loaded[src]; });
            includes.forEach(function (src) { loaded[src] = true; });
            loadAll(includes, function () {
                if (compent.handler) {
                    new Function('el', 'item', compent.handler)(el, item);
                }
            });
        });
    });
}

function loadAll(includes, done) {
    if (!includes.length) {
        done();
        return;
    }
    var src = includes[0];
    var url = /^https?:/.test(src) ? src : '/' + src;
    if (/\.css$/i.test(src)) {
        var link = document.createElement('link');
        link.rel = 'stylesheet';
        link.href = url;
        document.head.appendChild(link);
        loadAll(includes.slice(1), done);
        return;
    }
    var script = document.createElement('script');
    script.src = url;
    script.onload = script.onerror = function () { loadAll(includes.slice(1), done); };
    document.head.appendChild(script);
}
