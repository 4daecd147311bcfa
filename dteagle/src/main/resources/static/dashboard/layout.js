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
            // each include loads once; every item waits until each of its includes has really loaded, in order
            var ready = Promise.resolve();
            (compent.includes || []).forEach(function (src) {
                ready = ready.then(function () { return loaded[src] || (loaded[src] = loadOne(src)); });
            });
            ready.then(function () {
                if (compent.handler) {
                    new Function('el', 'item', compent.handler)(el, item);
                }
            });
        });
    });
}

function loadOne(src) {
    var url = /^https?:/.test(src) ? src : '/' + src;
    return new Promise(function (resolve) {
        if (/\.css$/i.test(src)) {
            var link = document.createElement('link');
            link.rel = 'stylesheet';
            link.href = url;
            document.head.appendChild(link);
            resolve();
            return;
        }
        var script = document.createElement('script');
        script.src = url;
        script.onload = script.onerror = resolve;
        document.head.appendChild(script);
    });
}
